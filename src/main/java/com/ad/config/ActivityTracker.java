/*
 * Colours the status bar of an activity's window and lets the layout extend beneath it. It can
 * then pad a title bar down by the status bar height so the title bar stays clear of the status
 * bar. The transparent and tinted variants both go through setStatusBarColor, and adjustTitleBar
 * makes the bar transparent before padding. Below API 21 every status bar change is skipped.
 */
package com.ad.config;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar helpers for the app's screens. */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    /** The content runs under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /** A transparent status bar darkened by a black tint of the given alpha (0-255). */
    public static void setStatusBarTint(Activity activity, int alpha) {
        // For example, alpha 128 gives a half-transparent black, and alpha 0 has the same result
        // as setTransparentStatusBar.
        setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0));
    }

    private static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag overrides a custom colour, and the draws-backgrounds flag is
        // required for setStatusBarColor to take effect, so both are set before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // OR-ing into the current flags keeps any visibility bits already set; LAYOUT_FULLSCREEN
        // lays content out under the status bar, and LAYOUT_STABLE keeps the insets steady when
        // bars hide or show.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Puts the title bar below the transparent status bar. */
    public static void adjustTitleBar(Activity activity, View titleBar) {
        setTransparentStatusBar(activity);
        // Padding is added to the existing top padding, so calling this twice on the same view
        // moves it down by twice the bar height.
        if (titleBar != null && Build.VERSION.SDK_INT >= 21) {
            titleBar.setPadding(titleBar.getPaddingLeft(),
                    titleBar.getPaddingTop() + getStatusBarHeight(activity),
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }

    /** The root draws under the status bar; only the title bar is moved down. */
    public static void adjustRootView(Activity activity, View root) {
        if (root != null) {
            root.setFitsSystemWindows(false);
        }
    }

    /** Nothing to do: the framework (AMApplication) tracks the screens itself. */
    public static void register(Activity activity) {
    }

    public static void track(Activity activity) {
    }

    private static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and the height then falls back to 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
