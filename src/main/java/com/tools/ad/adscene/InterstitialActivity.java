/*
 * Abstract base for full-screen ad screens. Subclasses set placement, call initWindow to make the
 * window full screen and visible over the lock screen, and use closeActivity to finish.
 */
package com.tools.ad.adscene;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.ad.config.AdPlacement;

/** Base of the screens that show a placement's banner or native ad full screen. */
public abstract class InterstitialActivity extends Activity {

    /** The placement whose ad this screen shows. */
    protected AdPlacement placement;

    /** Full screen, above the lock screen. */
    protected void initWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    public void closeActivity() {
        finish();
    }
}
