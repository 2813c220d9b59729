/*
 * Wraps two kinds of animation for views: Lottie playback loaded from the app's assets, and float
 * animations whose values go to a caller's UpdateListener. Every float animation comes from build,
 * which sets the range, duration, start delay and optional interpolator and forwards each frame's
 * value. The public methods then attach an AnimatorListener and start the animator.
 * showWithAnimation uses the same path to drive the view's alpha from 0 to 1 over 300 ms.
 */
package com.ad.config;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.OnCompositionLoadedListener;

public class AnimationHelper {
    /**
     * Loads "ani/<name>.json" and its images from "ani/images/<name>". loop makes it repeat.
     */
    public static void playAnimation(final Context context, final LottieAnimationView animationView, final String name, final boolean loop) {
        // The images folder is set before loading so the composition can find its image assets
        // once it is attached.
        animationView.setImageAssetsFolder("ani/images/" + name);
        LottieComposition.Factory.fromAssetFileName(context, "ani/" + name + ".json", new OnCompositionLoadedListener() {

            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                // A null composition, for example from a missing or unparsable JSON asset, leaves
                // the view untouched and nothing plays.
                if (composition != null) {
                    animationView.setComposition(composition);
                    if (loop) {
                        animationView.loop(true);
                        animationView.playAnimation();
                    } else {
                        // This branch does not call loop(false), so a view that was set to loop
                        // earlier keeps the loop setting it had.
                        animationView.playAnimation();
                    }
                }
            }
        });
    }

    /** Gets each value of a float animation. */
    public interface UpdateListener {
        void onUpdate(float value);
    }

    /** Runs from..to over duration ms after delay ms, handing each value to updateListener. */
    public static void animateScale(Context context, View view, long duration, TimeInterpolator interpolator, int delay,
                                    float from, float to, UpdateListener updateListener, Animator.AnimatorListener listener) {
        ValueAnimator animator = build(duration, interpolator, delay, from, to, updateListener);
        animator.addListener(listener);
        animator.start();
    }

    /** Like animateScale, started at once; callbacks added to the result still get its end. */
    public static Animator createScaleAnimation(Context context, View view, long duration, TimeInterpolator interpolator,
                                                int delay, float from, float to, UpdateListener updateListener) {
        ValueAnimator animator = build(duration, interpolator, delay, from, to, updateListener);
        animator.start();
        return animator;
    }

    /** Shows the view, fading it in, then calls listener.onAnimationEnd. */
    public static void showWithAnimation(final View view, Animator.AnimatorListener listener) {
        // Alpha goes to 0 before the view becomes visible, so the view does not appear at full
        // opacity before the first frame.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = build(300L, null, 0, 0f, 1f, new UpdateListener() {
            @Override
            public void onUpdate(float value) {
                view.setAlpha(value);
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    private static ValueAnimator build(long duration, TimeInterpolator interpolator, int delay, float from, float to,
                                       final UpdateListener updateListener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        // With null, the animator keeps its own default interpolator.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast holds because ofFloat produces Float animated values; this runs once
                // per frame and passes that frame's value on.
                updateListener.onUpdate((Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }
}
