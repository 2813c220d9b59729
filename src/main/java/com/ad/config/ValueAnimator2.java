package com.ad.config;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/** Animator2 backed by android.animation.ValueAnimator. */
public class ValueAnimator2 extends Animator2 {

    public interface UpdateListener {
        void onAnimationUpdate(ValueAnimator2 animator);
    }

    final ValueAnimator animator;

    ValueAnimator2(ValueAnimator animator) {
        this.animator = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                notifyStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                notifyEnd();
            }
        });
    }

    public static ValueAnimator2 ofFloat(float... values) {
        return new ValueAnimator2(ValueAnimator.ofFloat(values));
    }

    public ValueAnimator2 setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void addUpdateListener(final UpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(ValueAnimator2.this);
            }
        });
    }

    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }

    @Override
    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
