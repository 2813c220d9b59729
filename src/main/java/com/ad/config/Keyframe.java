/*
 * Holds one animation segment's start and end values and frames.
 */
package com.ad.config;

/** One keyframe: start and end value and frame. */
class Keyframe<T> {
    T startValue;
    T endValue;
    float startFrame;
    /**
     * Boxed, so unlike startFrame it may be null.
     */
    Float endFrame;
}
