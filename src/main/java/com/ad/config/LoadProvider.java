/*
 * Bundles the file and source decoders and the encoders that load one source type into Z.
 */
package com.ad.config;

import java.io.File;

/** Supplies the decoders and encoders for one source type. */
interface LoadProvider<T, Z> {
    Decoder<File, Z> getFileDecoder();

    Decoder<T, Z> getDescriptorDecoder();

    SourceEncoder<T> getPool();

    Encoder<Z> getBitmapEncoder();
}
