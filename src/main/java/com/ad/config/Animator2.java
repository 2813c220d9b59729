package com.ad.config;

import java.util.ArrayList;
import java.util.List;

/** A timed animation that reports its start and end to its callbacks. */
public abstract class Animator2 {

    /** Callbacks of the scan views' animations. */
    public interface ScanTaskListener {
        void onStart(Animator2 animator);

        void onEnd(Animator2 animator);

        void onCancel(Animator2 animator);

        void onStop(Animator2 animator);
    }

    private final List<AnimatorCallback> callbacks = new ArrayList<>();

    public abstract void start();

    public Animator2 addListener(AnimatorCallback callback) {
        callbacks.add(callback);
        return this;
    }

    protected void notifyStart() {
        for (AnimatorCallback callback : new ArrayList<>(callbacks)) {
            callback.onAnimationStart(this);
        }
    }

    protected void notifyEnd() {
        for (AnimatorCallback callback : new ArrayList<>(callbacks)) {
            callback.onAnimationEnd(this);
        }
    }
}
