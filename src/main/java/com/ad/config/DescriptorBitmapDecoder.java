/*
 * Groups what is needed to load a Bitmap from a ParcelFileDescriptor: a decoder for files, a
 * decoder for descriptors, a bitmap encoder and a source encoder. All four are built once in the
 * constructor, and the getters hand them out unchanged.
 */
package com.ad.config;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class DescriptorBitmapDecoder implements LoadProvider<ParcelFileDescriptor, Bitmap> {

    private final Decoder<File, Bitmap> fileBitmapDecoder;
    private final DescriptorDecoder descriptorBitmapDecoder;
    private final BitmapWriter bitmapEncoder;
    private final SourceEncoder<ParcelFileDescriptor> pool;

    public DescriptorBitmapDecoder(BitmapStore bitmapPool, BitmapFormat decodeFormat) {
        // Files are decoded by wrapping a stream decoder, so the file and descriptor paths use the
        // same pool and format.
        this.fileBitmapDecoder = new FileStreamDecoder<Bitmap>(new StreamDecoder(bitmapPool, decodeFormat));
        this.descriptorBitmapDecoder = new DescriptorDecoder(bitmapPool, decodeFormat);
        this.bitmapEncoder = new BitmapWriter();
        // The source encoder comes from EmptyEncoder.get rather than from a new instance.
        this.pool = EmptyEncoder.get();
    }

    @Override
    public Decoder<File, Bitmap> getFileDecoder() {
        return fileBitmapDecoder;
    }

    @Override
    public Decoder<ParcelFileDescriptor, Bitmap> getDescriptorDecoder() {
        return descriptorBitmapDecoder;
    }

    @Override
    public SourceEncoder<ParcelFileDescriptor> getPool() {
        return pool;
    }

    @Override
    public Encoder<Bitmap> getBitmapEncoder() {
        return bitmapEncoder;
    }
}
