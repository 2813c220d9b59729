/*
 * Base for keyframe animations. It exposes a progress value and leaves computing a value from a
 * keyframe to subclasses.
 */
package com.ad.config;

import java.util.List;

/** Animates a value over keyframes. */
abstract class KeyframeAnimation {
    ValueCallback valueCallback;
    private float progress;

    KeyframeAnimation(List keyframes) {
    }

    float getProgress() {
        return progress;
    }

    float getInterpolatedProgress() {
        return progress;
    }

    abstract Object getValue(Keyframe keyframe, float keyframeProgress);
}
