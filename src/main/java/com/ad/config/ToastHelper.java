/*
 * Static wrappers over Toast.makeText that always pass the application context instead of the
 * caller's. The returned toast still has to be shown by the caller.
 */
package com.ad.config;

import android.content.Context;
import android.widget.Toast;

/** Toasts made from the application context, so they outlive the screen that shows them. */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }
}
