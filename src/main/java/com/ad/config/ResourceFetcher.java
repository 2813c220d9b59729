package com.ad.config;

/** Fetches the data of one resource. */
interface ResourceFetcher<T> {
}
