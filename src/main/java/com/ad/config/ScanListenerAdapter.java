package com.ad.config;

/** Empty scan-view callbacks that also serve as an AnimatorCallback. */
public class ScanListenerAdapter extends EmptyScanListener implements AnimatorCallback {
    @Override
    public void onAnimationStart(Animator2 animator) {
    }

    @Override
    public void onAnimationEnd(Animator2 animator) {
    }
}
