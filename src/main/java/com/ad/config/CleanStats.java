/*
 * Two static reads for the cards; neither writes anything.
 */
package com.ad.config;

import android.content.Context;

/**
 * The trash figures the cards show, read from ScanPrefs' store.
 */
public class CleanStats {
    /** Trash left after the last clean. */
    public static long getTrashSize(Context context) {
        // Defaults to 0 when no size has been stored yet.
        return ScanPrefs.prefs(context).getLong(ScanPrefs.KEY_LAST_TRASH_SIZE, 0);
    }

    /** Everything cleaned so far. */
    public static long getCleanedSize(Context context) {
        return ScanPrefs.getTotalCleanedSize(context);
    }
}
