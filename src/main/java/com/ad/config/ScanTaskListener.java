/*
 * Four callbacks, each passed the animator that started, ended, was cancelled or was stopped.
 */
package com.ad.config;

import android.animation.Animator;

/** Callbacks of the scan views' animations. */
public interface ScanTaskListener {
    void onStart(Animator animator);

    void onEnd(Animator animator);

    void onCancel(Animator animator);

    void onStop(Animator animator);
}
