/*
 * Saves an evenly spaced sample of the last scan's folders as one newline-joined string in
 * ScanPrefs, and gives them back as an array for the replayed scan. When nothing is saved, it
 * falls back to the storage root's entries; that fallback is rebuilt on each call and never saved.
 */
package com.ad.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a few folders of the last real scan, which the replayed scan shows again.
 */
public class PathHelper {
    private static final String KEY = "fake_scan_paths";
    private static final int MAX_PATHS = 10;

    static void saveScanPaths(Context context, List<String> paths) {
        List<String> kept = new ArrayList<String>();
        // An even spread over the scanned folders, at most MAX_PATHS of them.
        int step = Math.max(1, paths.size() / MAX_PATHS);
        // The size check stops at MAX_PATHS. With 35 folders step is 3, so indexes 0, 3, ... 27
        // give 10 folders; with 7 folders step is 1 and all 7 are kept.
        for (int i = 0; i < paths.size() && kept.size() < MAX_PATHS; i += step) {
            kept.add(paths.get(i));
        }
        // Joined with newlines so getFakeScanPaths can split them back; an empty list saves the
        // empty string, which reads back as nothing saved.
        ScanPrefs.prefs(context).edit().putString(KEY, TextUtils.join("\n", kept)).apply();
    }

    /** The saved folders, or the top folders of the storage when no scan has saved any. */
    public static String[] getFakeScanPaths(Context context) {
        String saved = ScanPrefs.prefs(context).getString(KEY, "");
        if (!TextUtils.isEmpty(saved)) {
            return saved.split("\n");
        }
        List<String> paths = new ArrayList<String>();
        // The fallback takes the first MAX_PATHS entries in listFiles order, which is not defined.
        // listFiles gives null when the root can't be read, which leaves an empty array.
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                if (paths.size() < MAX_PATHS) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths.toArray(new String[paths.size()]);
    }
}
