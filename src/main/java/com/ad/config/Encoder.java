/*
 * Generic over the resource type T; its only member is the id string.
 */
package com.ad.config;

/** Writes a decoded resource; the id takes part in cache keys. */
public interface Encoder<T> {
    String getId();
}
