/*
 * Listener that the trash circle calls back at points of its animations; it also supplies the
 * inner circle's colour.
 */
package com.ad.config;

/** Callbacks of the trash circle's scan and clean animations. */
public interface CircleAnimListener {
    void onAnimationStart();

    void onCleanProgress(int degrees);

    void onCleanAnimationFinish();

    void onRescanFinish();

    int getInnerCircleColor();
}
