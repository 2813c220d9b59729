/*
 * Maps a file name's extension to a MIME type from a static table, falling back to Android's
 * MimeTypeMap.
 */
package com.ad.config;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME type of a file from its extension: common media types first, then the platform's table.
 */
public class MimeTypeUtil {
    private static final Map<String, String> TYPES = new HashMap<String, String>();

    static {
        String[] video = {"mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv", "m4v", "ts", "mpg", "mpeg"};
        String[] image = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
        // The loops give generic types such as video/mov. The puts below overwrite the few that
        // differ, so mkv ends as video/x-matroska and jpg as image/jpeg.
        for (String ext : video) {
            TYPES.put(ext, "video/" + ext);
        }
        for (String ext : image) {
            TYPES.put(ext, "image/" + ext);
        }
        TYPES.put("mp4", "video/mp4");
        TYPES.put("3gp", "video/3gpp");
        TYPES.put("mkv", "video/x-matroska");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("apk", "application/vnd.android.package-archive");
    }

    /** Null when the extension is unknown. */
    public static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Only the text after the last dot counts, lowercased with a fixed locale, so
        // PHOTO.Tar.JPG gives jpg. Extensions not in the table, such as gz, go to MimeTypeMap and
        // may still come back null.
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
        String type = TYPES.get(ext);
        return type != null ? type : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
