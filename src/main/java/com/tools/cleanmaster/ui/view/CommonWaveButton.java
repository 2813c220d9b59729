/*
 * Paints a translucent band that sweeps from left to right over the button again and again while a
 * wave runs. startWave animates a fraction from 0 to 1 every 1.5 seconds without end. stopWave
 * cancels that animator and sets the fraction back to -1, which onDraw reads as no band.
 */
package com.tools.cleanmaster.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The main button; while waving, a light band sweeps across it to draw the eye.
 */
public class CommonWaveButton extends Button {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator wave;
    private float fraction = -1f;

    public CommonWaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(0x40FFFFFF);
    }

    public void startWave() {
        // A wave that is already running is left as it is, so repeated calls do not stack
        // animators.
        if (wave != null) {
            return;
        }
        wave = ValueAnimator.ofFloat(0f, 1f);
        wave.setDuration(1500);
        wave.setRepeatCount(ValueAnimator.INFINITE);
        wave.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        wave.start();
    }

    public void stopWave() {
        if (wave != null) {
            wave.cancel();
            wave = null;
        }
        fraction = -1f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach cancels the endless animator, so it no longer invalidates a view that
        // is off screen.
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction >= 0f) {
            float band = getWidth() / 4f;
            // The band is a quarter of the width and starts fully off the left edge. For width 400
            // the band is 100, and left runs from -100 at fraction 0 to 400 at fraction 1.
            float left = -band + (getWidth() + band) * fraction;
            canvas.drawRect(left, 0, left + band, getHeight(), wavePaint);
        }
    }
}
