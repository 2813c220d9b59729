package com.ad.config;

/** AnimatorCallback with empty bodies, so subclasses override only what they need. */
public class AnimatorListener implements AnimatorCallback {
    @Override
    public void onAnimationStart(Animator2 animator) {
    }

    @Override
    public void onAnimationEnd(Animator2 animator) {
    }
}
