/*
 * Package-private contract that exposes only an identifier string for a codec.
 */
package com.ad.config;

/** Codec part of an EngineKey, known by its id. */
interface Transcoder {
    String getId();
}
