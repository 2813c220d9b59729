/*
 * Generic contract that exposes only an identifier string for a transformation.
 */
package com.ad.config;

/** Transforms a resource; the id takes part in cache keys. */
public interface Transformation<T> {
    String getId();
}
