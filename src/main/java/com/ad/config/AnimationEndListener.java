/*
 * A no-op AnimationListener, so subclasses override only the callbacks they need.
 */
package com.ad.config;

import android.view.animation.Animation;

/** View-animation listener with empty bodies. */
public class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
