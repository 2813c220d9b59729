package com.ad.config;

/** Pool of reusable bitmaps. */
public interface BitmapStore {
}
