/*
 * Static checks the app uses: storage write permission through PermissionRequest.hasPermission,
 * whether notifications are enabled for the app, and whether an active network is connected.
 */
package com.ad.config;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationManagerCompat;

/** App-level permission and state checks. */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /** The storage permission the cleaner works with. */
    public static boolean hasPermission(Context context) {
        return PermissionRequest.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Whether the app may show its notification cards. */
    public static boolean isAllowed(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline; isConnected is
        // true only for a usable link, not one still connecting.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
