/*
 * Turns rows of a file-rule query into FileRecord objects. Each column is read by its alias, and a
 * row is kept only if the optional filter accepts it.
 */
package com.ad.config;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A file rule: files whose names match pattern inside the folder path, for the packages listed
 * in packageName as "a+b+c".
 */
public class FileRecord {
    public String path;
    public String groupName;
    public String typeName;
    public String packageName;
    public String pattern;
    public long pathId;
    public long updateTime;
    public int fileType;
    public int typeId;
    public int typeFlag;

    /** Reads the aliases of TrashDatabase.queryFiles; a null filter keeps every row. */
    public static List<FileRecord> fromCursor(Cursor cursor, RowFilter<FileRecord> filter) {
        // Reads from the cursor's current position to its end and leaves the cursor open for the
        // caller to close. Only six fields are filled, so groupName, updateTime, typeId and
        // typeFlag keep their defaults of null or 0.
        List<FileRecord> list = new ArrayList<FileRecord>();
        while (cursor.moveToNext()) {
            FileRecord r = new FileRecord();
            r.packageName = cursor.getString(cursor.getColumnIndex("c"));
            r.pattern = cursor.getString(cursor.getColumnIndex("d"));
            r.path = cursor.getString(cursor.getColumnIndex("e"));
            r.typeName = cursor.getString(cursor.getColumnIndex("f"));
            r.fileType = cursor.getInt(cursor.getColumnIndex("h"));
            r.pathId = cursor.getLong(cursor.getColumnIndex("i"));
            // The filter sees a fully built record, so it may test any of the six fields read
            // above.
            if (filter == null || filter.accept(r)) {
                list.add(r);
            }
        }
        return list;
    }
}
