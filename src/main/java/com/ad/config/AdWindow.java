/*
 * Adds one full-screen view to the window manager as an overlay above other apps and the lock
 * screen, and removes it again. Showing new content first removes the old view, so at most one
 * view is attached at a time.
 */
package com.ad.config;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/** A full-screen overlay window above other apps, for ads shown without an Activity. */
public class AdWindow {

    protected Context context;
    private final WindowManager windowManager;
    private View content;

    public AdWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void showContent(View view) {
        removeContent();
        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used only
        // on older releases.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
        windowManager.addView(view, lp);
        content = view;
    }

    public void close() {
        removeContent();
    }

    private void removeContent() {
        if (content != null) {
            // A failed removal is printed and swallowed, and content is cleared either way, so
            // close can be called repeatedly.
            try {
                windowManager.removeView(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            content = null;
        }
    }
}
