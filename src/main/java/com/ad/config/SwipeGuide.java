/*
 * Shows a long toast only once, recording in the ad config prefs that it was shown so later calls
 * return early.
 */
package com.ad.config;

import android.content.Context;
import android.widget.Toast;

/** One-time hint on how to open the swipe panel. */
public class SwipeGuide {
    private final Context context;

    public SwipeGuide(Context context) {
        this.context = context;
    }

    public void show() {
        AdConfigPrefs prefs = new AdConfigPrefs(context);
        if (prefs.isSwipeGuideShown()) {
            return;
        }
        ToastHelper.makeText(context, R.string.swipe_guide_text, Toast.LENGTH_LONG).show();
        prefs.setSwipeGuideShown(true);
    }
}
