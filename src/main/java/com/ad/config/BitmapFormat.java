package com.ad.config;

/** Decode format. */
enum BitmapFormat {
}
