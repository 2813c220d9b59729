/*
 * Plays a single 2.5 s cooling animation. A filled circle shifts from orange to blue while eight
 * white flakes fall down the view. startCooling drives progress from 0 to 1, and onDraw derives
 * the colour and flake positions from it. The Listener hears onStart and onEnd of that run.
 */
package com.tools.cleanmaster.functionpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Cooling: snow falls while the circle turns from orange to blue. */
public class CoolDownView extends View {

    public interface Listener {
        void onStart();

        void onEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public CoolDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener must not be null; it is called unchecked from both callbacks.
     */
    public void startCooling(final Listener listener) {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(2500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorListenerAdapter also receives this call when the animator is cancelled,
                // so onEnd marks any stop.
                listener.onEnd();
            }
        });
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Circle radius is a third of the smaller side, and each flake is a twelfth of that.
        float r = Math.min(w, h) / 3f;
        if (r <= 0) {
            return;
        }
        // Each colour channel moves in a straight line from 0xF2994A to 0x2F80ED, e.g. red at
        // progress 0.5 is 242 - 97.5 = 144.5, truncated to 144.
        int red = (int) (0xF2 + (0x2F - 0xF2) * progress);
        int green = (int) (0x99 + (0x80 - 0x99) * progress);
        int blue = (int) (0x4A + (0xED - 0x4A) * progress);
        paint.setColor(0xFF000000 | (red << 16) | (green << 8) | blue);
        canvas.drawCircle(w / 2f, h / 2f, r, paint);
        paint.setColor(0xFFFFFFFF);
        float flake = r / 12f;
        for (int i = 0; i < 8; i++) {
            // Flakes sit at the centres of eight equal columns.
            float x = w * (i + 0.5f) / 8f;
            // Each flake falls the full height twice per run, and the 0.37 offset staggers them.
            // For example, progress 0.25 puts flake 1 at (0.5 + 0.37) of the height.
            float y = ((progress * 2f + i * 0.37f) % 1f) * h;
            canvas.drawCircle(x, y, flake, paint);
        }
    }
}
