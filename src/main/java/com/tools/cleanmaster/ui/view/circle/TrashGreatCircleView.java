/*
 * Draws a ring, a filled inner disc, an arc and a formatted size, all scaled from the view's
 * shorter side. One self-reposting Runnable animates them about every 16 ms, and the mode field
 * decides what each tick does. SCAN turns the arc's start angle, FAKE_SCAN grows the arc to a full
 * circle, and CLEAN counts cleaned degrees up to 360 while the drawn arc and size shrink. start
 * cancels any pending tick before switching mode, so one loop runs at a time, and the listener
 * hears when the replayed scan or the clean ends.
 */
package com.tools.cleanmaster.ui.view.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ad.config.CircleAnimListener;
import com.ad.config.SizeFormatter;

/**
 * The big circle of the trash screen: a turning arc while scanning, an arc of the scan progress,
 * a replayed scan, and the clean countdown that reports the cleaned degrees to its listener.
 */
public class TrashGreatCircleView extends View {
    /**
     * Delay between frames in milliseconds, roughly 60 frames a second.
     */
    private static final int FRAME_MS = 16;
    private static final int NONE = 0;
    private static final int SCAN = 1;
    private static final int FAKE_SCAN = 2;
    private static final int CLEAN = 3;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private CircleAnimListener listener;
    private int mode = NONE;
    private int progressDegrees;
    private int startAngle = -90;
    private int cleanedDegrees;
    private int cleanSpeed = 2;
    private long trashSize;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A hidden circle waits and goes on when it is shown again.
            if (!isShown()) {
                postDelayed(this, FRAME_MS);
                return;
            }
            if (mode == SCAN) {
                // The arc turns 6 degrees a frame, a full turn every 60 frames.
                startAngle = (startAngle + 6) % 360;
            } else if (mode == FAKE_SCAN) {
                // At 6 degrees a frame the arc fills in 60 frames, about a second at 16 ms each.
                progressDegrees = Math.min(360, progressDegrees + 6);
                if (progressDegrees >= 360) {
                    mode = NONE;
                    invalidate();
                    listener.onRescanFinish();
                    return;
                }
            } else if (mode == CLEAN) {
                // At the default speed of 2 the clean takes 180 frames, and the cap at 360 keeps
                // the last step from overshooting.
                cleanedDegrees = Math.min(360, cleanedDegrees + cleanSpeed);
                // The listener gets every frame's count, including the final 360, before the
                // finish call.
                listener.onCleanProgress(cleanedDegrees);
                if (cleanedDegrees >= 360) {
                    mode = NONE;
                    invalidate();
                    listener.onCleanAnimationFinish();
                    return;
                }
            } else {
                // In NONE the loop ends without reposting itself.
                return;
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public TrashGreatCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x4DFFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        innerPaint.setColor(0x33FFFFFF);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void start(int newMode) {
        // Removing any pending tick first keeps two loops from running at once, which would double
        // the speed.
        removeCallbacks(tick);
        mode = newMode;
        post(tick);
    }

    public void startScanAnimation() {
        start(SCAN);
    }

    /** Replays a scan: the arc fills once, then onRescanFinish. */
    public void startFakeScan(CircleAnimListener listener) {
        this.listener = listener;
        progressDegrees = 0;
        start(FAKE_SCAN);
    }

    /** Counts the clean down by cleanSpeed degrees a frame; onCleanAnimationFinish at 360. */
    public void startClean(CircleAnimListener listener) {
        this.listener = listener;
        // The count restarts at 0 so the arc and size show full again, and onAnimationStart is
        // called before the first tick.
        cleanedDegrees = 0;
        listener.onAnimationStart();
        start(CLEAN);
    }

    public void stopAnimation() {
        removeCallbacks(tick);
        mode = NONE;
        invalidate();
    }

    public void setProgressLength(int degrees) {
        progressDegrees = degrees;
        invalidate();
    }

    public void setTrashSize(long size) {
        trashSize = size;
    }

    public void setShaderColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    /** Degrees cleaned per frame; 360 ends the clean on the next frame while the circle shows. */
    public void setCleanSpeed(int speed) {
        cleanSpeed = speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 20f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves one stroke width of margin; at a 400 px side the stroke is 20 and the
        // radius 180.
        float radius = size / 2f - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (listener != null) {
            // The inner disc colour is asked of the listener on every draw, whenever a listener is
            // set.
            innerPaint.setColor(listener.getInnerCircleColor());
        }
        canvas.drawCircle(cx, cy, radius - stroke * 1.5f, innerPaint);
        int sweep = mode == CLEAN ? 360 - cleanedDegrees : progressDegrees;
        // While scanning, the arc is drawn at least 60 degrees long from the turning start angle;
        // in other modes it starts at the top.
        canvas.drawArc(oval, mode == SCAN ? startAngle : -90, mode == SCAN ? Math.max(sweep, 60) : sweep, false, arcPaint);
        // During a clean the shown size shrinks with the arc, so a size of 1000 at 90 cleaned
        // degrees shows 1000 * 270 / 360 = 750.
        long shown = mode == CLEAN ? trashSize * (360 - cleanedDegrees) / 360 : trashSize;
        textPaint.setTextSize(size / 7f);
        // Putting the baseline a third of the text size below the centre roughly centres the text
        // vertically.
        canvas.drawText(SizeFormatter.format(shown), cx, cy + textPaint.getTextSize() / 3f, textPaint);
    }
}
