/*
 * Row object for a folder rule, with public fields set directly. fromCursor walks the cursor from
 * its current position to the end and maps one-letter column aliases to fields.
 */
package com.ad.config;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder rule: the folder of a package, with its type and title.
 */
public class DirRecord {
    public long id;
    public String path;
    public String groupName;
    public String title;
    public String altTitle;
    public String typeName;
    public String packageName;
    public int languageId;
    public int altLanguageId;
    public int dirType;
    public int level;
    public int typeId;
    public long pathId;
    public long titleId;
    public long updateTime;

    /** Reads the aliases of TrashDatabase.queryDirs. */
    public static List<DirRecord> fromCursor(Cursor cursor) {
        List<DirRecord> list = new ArrayList<DirRecord>();
        // moveToNext starts from the cursor's current position, so a fresh cursor reads every row
        // and an exhausted one yields an empty list.
        while (cursor.moveToNext()) {
            DirRecord r = new DirRecord();
            // Columns are looked up by alias name, so the query must supply each alias read here.
            r.id = cursor.getLong(cursor.getColumnIndex("a"));
            r.packageName = cursor.getString(cursor.getColumnIndex("b"));
            r.path = cursor.getString(cursor.getColumnIndex("c"));
            r.altTitle = cursor.getString(cursor.getColumnIndex("d"));
            r.typeName = cursor.getString(cursor.getColumnIndex("e"));
            r.level = cursor.getInt(cursor.getColumnIndex("f"));
            r.dirType = cursor.getInt(cursor.getColumnIndex("g"));
            r.title = cursor.getString(cursor.getColumnIndex("h"));
            r.pathId = cursor.getLong(cursor.getColumnIndex("i"));
            // Only ten fields are filled; groupName, altLanguageId, typeId, titleId and updateTime
            // keep their defaults.
            r.languageId = cursor.getInt(cursor.getColumnIndex("k"));
            list.add(r);
        }
        // The cursor is left open for its caller to close.
        return list;
    }
}
