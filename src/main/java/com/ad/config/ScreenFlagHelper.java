/*
 * Sets the window flags and, on newer platforms, the activity methods that let the screen show
 * over the keyguard.
 */
package com.ad.config;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Window flags that let a screen show over the lock screen. */
public class ScreenFlagHelper {

    /**
     * Always shows over the lock screen; the charge scene (a power event or screen on) also turns
     * the screen on, a screen-off launch leaves it off.
     */
    public static void applyWindowFlags(Activity activity, boolean chargeSceneOnly) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (chargeSceneOnly) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // API 27 added setShowWhenLocked and setTurnScreenOn in place of the window flags, so both
        // are set from that level on; older versions rely on the flags alone.
        if (Build.VERSION.SDK_INT >= 27) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(chargeSceneOnly);
        }
    }
}
