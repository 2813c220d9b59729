/*
 * Builds ItemRow objects from a directory query, reading four columns by their aliases.
 */
package com.ad.config;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of TrashDatabase.queryDirectories: an item of a package with its title.
 */
public class ItemRow {
    public long id;
    public String title;
    public String path;
    public int languageId;

    public static List<ItemRow> fromCursor(Cursor cursor) {
        // Consumes the cursor from its current position to the end without closing it. Every row
        // is kept, since unlike FileRecord there is no filter here.
        List<ItemRow> list = new ArrayList<ItemRow>();
        while (cursor.moveToNext()) {
            ItemRow r = new ItemRow();
            r.id = cursor.getLong(cursor.getColumnIndex("a"));
            r.title = cursor.getString(cursor.getColumnIndex("b"));
            r.path = cursor.getString(cursor.getColumnIndex("d"));
            r.languageId = cursor.getInt(cursor.getColumnIndex("k"));
            list.add(r);
        }
        return list;
    }
}
