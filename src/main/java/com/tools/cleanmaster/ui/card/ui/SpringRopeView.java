/*
 * Draws a vertical line from the top edge down to a ball on the horizontal centre, with the ball's
 * height set by a stretch value. setSpringPosition stores the stretch and redraws, and startBounce
 * drives that stretch from an animator before calling the registered callback.
 */
package com.tools.cleanmaster.ui.card.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A rope with a ball that is pulled in and bounces before the result cards show. */
public class SpringRopeView extends View {

    public interface SpringCallback {
        void onSpringFinished();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Stretch of the rope, 0 at rest. */
    private float position;
    private SpringCallback callback;

    public SpringRopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        // Stroke width is given in dp and scaled by the screen density, so 3 at density 2 gives 6
        // px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setSpringCallback(SpringCallback callback) {
        this.callback = callback;
    }

    public void setSpringPosition(float position) {
        this.position = position;
        invalidate();
    }

    /** A damped bounce, then the callback. */
    public void startBounce() {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(600);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                // The sine makes one and a half waves as t runs from 0 to 1, and the factor 1 - t
                // shrinks them, so the stretch starts and ends at 0. At t = 0.5 it is 0.5 *
                // sin(1.5π) * 0.3 = -0.15.
                setSpringPosition((1 - t) * (float) Math.sin(t * 3 * Math.PI) * 0.3f);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With no callback set, the bounce simply ends.
                if (callback != null) {
                    callback.onSpringFinished();
                }
            }
        });
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float r = getWidth() / 16f;
        // Stretch 0 puts the ball at half height, -0.15 lifts it to 0.425 of the height, and 0.15
        // lowers it to 0.575.
        float y = getHeight() * 0.5f * (1 + position);
        canvas.drawLine(cx, 0, cx, y, paint);
        canvas.drawCircle(cx, y, r, paint);
    }
}
