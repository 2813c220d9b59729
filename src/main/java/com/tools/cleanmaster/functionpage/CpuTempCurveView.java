/*
 * Draws a falling-free line from a fixed starting height up to the height of the current
 * temperature, with the temperature printed in degrees Celsius at the top right. setCurrentTemp
 * stores the value and redraws; onDraw maps it onto the 20..90 range for the line's end point.
 */
package com.tools.cleanmaster.functionpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Temperature curve rising to the current CPU temperature, with its value in degrees. */
public class CpuTempCurveView extends View {

    private static final int MIN_TEMP = 20;
    private static final int MAX_TEMP = 90;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int currentTemp;

    public CpuTempCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(36 * density);
    }

    /**
     * The value is not clamped, so the text shows it as given while the curve is clamped.
     */
    public void setCurrentTemp(int temp) {
        currentTemp = temp;
        invalidate();
    }

    public int getCurrentTemp() {
        return currentTemp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Maps 20..90 onto 0..1, e.g. 55 gives 35 / 70 = 0.5. Values below 20 give 0 and values
        // above 90 give 1.
        float end = Math.max(0f, Math.min(1f, (currentTemp - MIN_TEMP) / (float) (MAX_TEMP - MIN_TEMP)));
        path.reset();
        // Twelve segments, so thirteen points from the left edge to the right.
        int points = 12;
        for (int i = 0; i <= points; i++) {
            float t = i / (float) points;
            // Rises from the bottom third to the current level with a small wave.
            float v = 0.3f * (1 - t) + end * t + (float) Math.sin(t * 9) * 0.04f * (1 - t);
            float x = w * t;
            // The curve stays within the middle 80% of the height, e.g. v = 0.5 gives h - 0.4h -
            // 0.1h = 0.5h.
            float y = h - h * 0.8f * v - h * 0.1f;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        // Right-aligned 8 px from the right edge, with the baseline one text size below the top.
        canvas.drawText(currentTemp + "\u00b0C", w - 8, textPaint.getTextSize(), textPaint);
    }
}
