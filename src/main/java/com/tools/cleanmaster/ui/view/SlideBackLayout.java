/*
 * Moves the container's contents by scrolling when the user drags right, and tells a listener when
 * the drag is released past a third of the width. Touches arrive two ways: onInterceptTouchEvent
 * takes gestures from children once the finger passes the touch slop, and setTouchView routes a
 * given view's touches to onTouch. Both paths share downX, the raw x of the last down event.
 */
package com.tools.cleanmaster.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** Container that follows a rightward drag and reports a drag past a third of its width. */
public class SlideBackLayout extends FrameLayout implements View.OnTouchListener {
    private final int touchSlop;
    private float downX;
    private boolean dragging;
    private SlidingFinishListener listener;

    public SlideBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchView(View view) {
        view.setOnTouchListener(this);
    }

    public void setOnSlidingFinishListener(SlidingFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getRawX() - downX > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float dx = event.getRawX() - downX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A negative scroll x shifts the contents right by the drag distance, and leftward
                // drags are held at 0.
                scrollTo(-(int) Math.max(0, dx), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With width 900, a release more than 300 px right of the down point scrolls the
                // contents fully off to the right and notifies the listener. A shorter drag, or no
                // listener, snaps the contents back to 0.
                if (dx > getWidth() / 3f && listener != null) {
                    scrollTo(-getWidth(), 0);
                    listener.onSlidingFinish();
                } else {
                    scrollTo(0, 0);
                }
                return true;
            default:
                return false;
        }
    }

    public interface SlidingFinishListener {
        void onSlidingFinish();
    }
}
