package com.ad.config;

/** Replaces an animated value. */
interface ValueCallback {
    <T> T provideValue(float startFrame, Float endFrame, T startValue, T endValue,
                       float keyframeProgress, float interpolatedProgress, float overallProgress);
}
