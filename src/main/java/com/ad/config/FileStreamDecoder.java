/*
 * Declares a decoder from File to Z that is built from a decoder of input streams.
 */
package com.ad.config;

import java.io.File;
import java.io.InputStream;

/** Opens a file and hands the stream to a stream decoder. */
class FileStreamDecoder<Z> implements Decoder<File, Z> {
    FileStreamDecoder(Decoder<InputStream, Z> streamDecoder) {
    }
}
