package com.ad.config;

/** Writes source data. */
interface SourceEncoder<T> {
}
