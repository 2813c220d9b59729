package com.ad.config;

/** Decodes T into Z. */
interface Decoder<T, Z> {
}
