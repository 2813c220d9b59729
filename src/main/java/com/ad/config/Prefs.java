/*
 * Static holder of the trash_db_prefs store, which keeps the id of the last batch read from the
 * rule database. init must run before any getter or setter, since they use the field it fills.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tools.cleanmaster.CleanApplication;

/**
 * Stored state of the rule database: where TrashDatabase.getNextBatch goes on.
 */
public class Prefs {
    /**
     * Static, so one store is shared by every caller; it stays null until init runs.
     */
    private static SharedPreferences prefs;

    /** Opens the store; reset forgets the batch position. */
    public static synchronized void init(boolean reset) {
        prefs = CleanApplication.getAppContext().getSharedPreferences("trash_db_prefs", Context.MODE_PRIVATE);
        // Reset writes 0, the same value a fresh store returns.
        if (reset) {
            setLastBatchId(0);
        }
    }

    public static long getLastBatchId() {
        return prefs.getLong("last_batch_id", 0);
    }

    public static void setLastBatchId(long id) {
        prefs.edit().putLong("last_batch_id", id).apply();
    }
}
