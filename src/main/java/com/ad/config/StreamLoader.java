package com.ad.config;

import java.io.InputStream;

/** A loader that gives InputStreams. */
interface StreamLoader<M> extends ResourceLoader<M, InputStream> {
}
