/*
 * Draws a battery outline with a bar filled to the level, its percent as text, and a light band
 * that sweeps across while a scan runs. startScan drives the band with a ValueAnimator and
 * remembers that animator in anim. Every callback checks that it belongs to the current run, so
 * output from a replaced or stopped animator is ignored. Each listener hears onStart, then either
 * onEnd from a finished run or onStop from stopScan, never both.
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

/** A battery filled to its level, with a light band passing over it while scanning. */
public class BatteryStateView extends View {

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF body = new RectF();
    /**
     * Always 0..100 once startScan has run, because startScan clamps it.
     */
    private int level;
    private boolean normal;
    /** Position of the scan band, 0..1, negative when not scanning. */
    private float band = -1;
    private ValueAnimator anim;
    private ScanTaskListener listener;

    public BatteryStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4 * density);
        outlinePaint.setColor(Color.WHITE);
        bandPaint.setColor(0x66FFFFFF);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(32 * density);
    }

    /** Scans for a while, then calls listener.onEnd; the normal state scans shorter. */
    public void startScan(int batteryLevel, boolean normalState, ScanTaskListener scanListener) {
        // Stops a previous run first, so its listener hears onStop before the new listener is set.
        stopScan();
        // Clamped so the fill never leaves the body, e.g. 130 becomes 100 and -5 becomes 0.
        level = Math.max(0, Math.min(100, batteryLevel));
        // The drawn level, for screen readers.
        setContentDescription(level + "%");
        normal = normalState;
        listener = scanListener;
        final ValueAnimator a = ValueAnimator.ofFloat(0f, 1f).setDuration(normalState ? 1200 : 2500);
        anim = a;
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Doubling the value and taking the rest makes the band cross the battery twice
                // per run, e.g. 0.75 gives 1.5 % 1 = 0.5.
                band = ((Float) animator.getAnimatedValue() * 2f) % 1f;
                invalidate();
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // A start from an animator that is no longer current is not passed on.
                if (anim == a && listener != null) {
                    listener.onStart(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // stopScan clears anim before it cancels, and cancel still ends the animator, so
                // this early return keeps onEnd from reaching a listener that already heard
                // onStop.
                if (anim != a) {
                    return;
                }
                anim = null;
                band = -1;
                invalidate();
                // The listener is cleared before onEnd runs, so a startScan inside onEnd finds
                // nothing to stop and sends no onStop to the old listener.
                ScanTaskListener l = listener;
                listener = null;
                if (l != null) {
                    l.onEnd(animator);
                }
            }
        });
        a.start();
    }

    /** Stops a running scan; its listener hears onStop instead of onEnd. */
    public void stopScan() {
        ValueAnimator a = anim;
        ScanTaskListener l = listener;
        // Both fields are cleared before cancel because cancel calls onAnimationEnd synchronously.
        // The anim != a check there then skips it.
        anim = null;
        listener = null;
        band = -1;
        if (a != null) {
            a.cancel();
            if (l != null) {
                l.onStop(a);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The body keeps a 2:1 shape within 80% of the width, e.g. a 500 x 200 view gives min(400,
        // 320) = 320 wide and 160 high.
        float bw = Math.min(w * 0.8f, h * 1.6f);
        float bh = bw / 2f;
        float left = (w - bw) / 2f;
        float top = (h - bh) / 2f;
        if (bw <= 0) {
            return;
        }
        body.set(left, top, left + bw, top + bh);
        canvas.drawRoundRect(body, 8, 8, outlinePaint);
        // The terminal nub, a twentieth of the body wide, spans the middle third of its height.
        canvas.drawRect(left + bw, top + bh / 3f, left + bw + bw / 20f, top + bh * 2f / 3f, outlinePaint);
        // Red only in the abnormal state below 20%. Otherwise the fill is green.
        fillPaint.setColor(normal || level >= 20 ? 0xFF27AE60 : 0xFFEB5757);
        float inset = outlinePaint.getStrokeWidth();
        // The fill sits inside the stroke, e.g. bw 320 with inset 8 at level 50 gives (320 - 16) *
        // 0.5 = 152 px.
        canvas.drawRect(left + inset, top + inset, left + inset + (bw - 2 * inset) * level / 100f, top + bh - inset, fillPaint);
        if (band >= 0) {
            float x = left + bw * band;
            // The band is an eighth of the body wide and is cut at the inner right edge so it
            // never covers the stroke.
            canvas.drawRect(x, top + inset, Math.min(x + bw / 8f, left + bw - inset), top + bh - inset, bandPaint);
        }
        // Lowering the baseline by a third of the text size centres the digits roughly in the
        // body.
        canvas.drawText(level + "%", w / 2f, top + bh / 2f + textPaint.getTextSize() / 3f, textPaint);
    }
}
