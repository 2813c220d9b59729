/*
 * Draws a faint ring with a white arc for the used-memory percent and the percent in its centre.
 * startScanAnimation sweeps a radius line two full turns. startExitAnimation shrinks the whole
 * drawing to nothing around its centre. Both animations write fields that onDraw reads: sweep and
 * scale. The scan resets scale to 1, so a view shrunk on exit shows again at full size.
 */
package com.tools.cleanmaster.functionpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ad.config.ScanTaskListener;

/** Circle with the used-memory percent; a sweeping line while scanning, a shrink on exit. */
public class ScanMemoryView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always 0..100, clamped by setProgress.
     */
    private int progress;
    /** Angle of the scan line, negative when not scanning. */
    private float sweep = -1;
    /**
     * Scale applied to the whole drawing around the centre; it stays 0 after an exit until the
     * next scan.
     */
    private float scale = 1f;

    public ScanMemoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(0x55FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40 * density);
    }

    public void setProgress(int percent) {
        // For example, 120 becomes 100 and -3 becomes 0.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void startScanAnimation(final ScanTaskListener listener) {
        scale = 1f;
        // Each call makes a new animator that is never kept or cancelled, so overlapping scans
        // both write sweep.
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Two full turns in 2 s, e.g. 0.25 gives 180 degrees.
                sweep = (Float) animator.getAnimatedValue() * 720f;
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The listener must not be null; both callbacks call it unchecked.
                listener.onStart(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Cleared before onEnd, so the line is gone when the listener reacts.
                sweep = -1;
                invalidate();
                listener.onEnd(animator);
            }
        });
        anim.start();
    }

    public void startExitAnimation(final ScanTaskListener listener) {
        // Nothing resets scale at the end, so the view stays empty until startScanAnimation runs.
        ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f).setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                scale = (Float) animator.getAnimatedValue();
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                listener.onStart(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                listener.onEnd(animator);
            }
        });
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves one stroke width free so the ring isn't clipped, e.g. a 300 x 400 view with an 16
        // px stroke gives 150 - 16 = 134.
        float r = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        canvas.save();
        // Scaling about the centre shrinks the ring, arc, line and text together, and restore
        // undoes it for the next frame.
        canvas.scale(scale, scale, cx, cy);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, ringPaint);
        // The arc starts at twelve o'clock and runs clockwise 3.6 degrees per percent, so 75%
        // spans 270 degrees.
        canvas.drawArc(oval, -90, progress * 3.6f, false, arcPaint);
        if (sweep >= 0) {
            // Subtracting 90 makes sweep 0 point straight up, matching the arc's start.
            double a = Math.toRadians(sweep - 90);
            canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r, arcPaint);
        }
        canvas.drawText(progress + "%", cx, cy + textPaint.getTextSize() / 3, textPaint);
        canvas.restore();
    }
}
