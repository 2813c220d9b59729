/*
 * Keyframe animation that produces Integer values between each keyframe's start and end values,
 * either from a registered value callback or through MathUtils.lerp.
 */
package com.ad.config;

import java.util.List;

public class IntegerKeyframeAnimator extends KeyframeAnimation {

    public IntegerKeyframeAnimator(List keyframes) {
        super(keyframes);
    }

    /**
     * A non-null valueCallback takes precedence over lerp. Besides the keyframe's own progress, it
     * also receives the animation's interpolated progress and its overall progress.
     */
    Integer interpolateValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        if (valueCallback != null) {
            return valueCallback.provideValue(
                    keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, keyframeProgress,
                    getInterpolatedProgress(), getProgress());
        }

        return MathUtils.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress);
    }

    @Override
    Object getValue(Keyframe keyframe, float keyframeProgress) {
        return interpolateValue(keyframe, keyframeProgress);
    }
}
