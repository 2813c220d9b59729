/*
 * Makes the text shimmer by giving its paint a horizontal gradient and sliding that gradient
 * across with a repeating two-second animator. onSizeChanged builds the gradient for the current
 * width, and startAnimation moves it through the gradient's local matrix. release stops the
 * animator and removes the shader.
 */
package com.tools.cleanmaster.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/** "Slide to unlock" text with a light band running across it. */
public class SlideUnlockHintView extends TextView {
    private final Matrix matrix = new Matrix();
    private LinearGradient gradient;
    private ValueAnimator animator;

    public SlideUnlockHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the third of the width just left of the view, and CLAMP carries its
        // end colours on beyond that span.
        gradient = new LinearGradient(-w / 3f, 0, 0, 0,
                new int[]{0x88FFFFFF, 0xFFFFFFFF, 0x88FFFFFF}, null, Shader.TileMode.CLAMP);
        getPaint().setShader(gradient);
    }

    public void startAnimation() {
        // Stopping first means a second start replaces the running animator instead of leaving two
        // running.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The gradient is null until the first size change and again after release; frames
                // in that state change nothing.
                if (gradient != null) {
                    // Translating by 4/3 of the width carries the band from just off the left edge
                    // to past the right edge. For width 300 it moves from -100..0 to 300..400.
                    matrix.setTranslate(getWidth() * 4 / 3f * (Float) animation.getAnimatedValue(), 0);
                    gradient.setLocalMatrix(matrix);
                    invalidate();
                }
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void release() {
        stopAnimation();
        getPaint().setShader(null);
        gradient = null;
    }
}
