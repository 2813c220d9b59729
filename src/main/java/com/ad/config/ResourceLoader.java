package com.ad.config;

/** Turns a model into data. */
interface ResourceLoader<M, T> {
}
