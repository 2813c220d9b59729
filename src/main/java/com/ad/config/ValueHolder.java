package com.ad.config;

/** Wraps a resource. */
public interface ValueHolder<T> {
}
