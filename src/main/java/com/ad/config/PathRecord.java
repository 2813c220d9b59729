/*
 * Turns a cursor into PathRecords by reading column "b" of every remaining row; the cursor ends
 * past its last row and is left open for the caller to close.
 */
package com.ad.config;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored path of table k.
 */
public class PathRecord {
    public String path;

    public static List<PathRecord> fromCursor(Cursor cursor) {
        List<PathRecord> list = new ArrayList<PathRecord>();
        while (cursor.moveToNext()) {
            PathRecord r = new PathRecord();
            r.path = cursor.getString(cursor.getColumnIndex("b"));
            list.add(r);
        }
        return list;
    }
}
