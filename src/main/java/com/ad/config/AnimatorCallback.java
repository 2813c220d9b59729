package com.ad.config;

/** Start and end of an Animator2. */
public interface AnimatorCallback {
    void onAnimationStart(Animator2 animator);

    void onAnimationEnd(Animator2 animator);
}
