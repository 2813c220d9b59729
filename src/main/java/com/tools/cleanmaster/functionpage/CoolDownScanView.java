/*
 * Draws a thermometer whose column rises and falls once per scan, with an orange bulb, or a green
 * one in the normal state. startScan animates the level field through fixed key values and redraws
 * on every frame. setNormal sets both the colour and the length of the next scan, so it must be
 * called before startScan.
 */
package com.tools.cleanmaster.functionpage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** CPU scan: a thermometer whose level sweeps up and down; green in the normal state. */
public class CoolDownScanView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean normal;
    /**
     * Fraction of the tube filled, 0..1, from the bulb centre up to the top.
     */
    private float level;

    public CoolDownScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
        invalidate();
    }

    /** The listener hears the start and the end of the scan. */
    public void startScan(Animator.AnimatorListener listener) {
        // The values are spread evenly over the duration, so the level rises to full, drops to 0.3
        // and stops at 0.8.
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f, 0.3f, 0.8f);
        // The duration is read here, so a later setNormal changes only the colour.
        anim.setDuration(normal ? 1500 : 2500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                level = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // No reference to the animator is kept, so a scan can't be cancelled and overlapping calls
        // both write level.
        anim.addListener(listener);
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float h = getHeight();
        // The bulb radius is a sixth of the smaller side. Its centre sits 1.2 radii above the
        // bottom, and the tube top is one radius from the top.
        float r = Math.min(getWidth(), getHeight()) / 6f;
        if (r <= 0) {
            return;
        }
        int color = normal ? 0xFF27AE60 : 0xFFF2994A;
        float bottom = h - r * 1.2f;
        float top = r;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        canvas.drawLine(cx, top, cx, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, bottom, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The column grows from the bulb centre, e.g. level 0.5 reaches halfway up to the tube
        // top.
        canvas.drawLine(cx, bottom, cx, bottom - (bottom - top) * level, paint);
    }
}
