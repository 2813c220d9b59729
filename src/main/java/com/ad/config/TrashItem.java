/*
 * Models a single scan hit whose public mutable fields are set directly by the scanner and the
 * lists. clean flags the item, then removes its file or folder from disk recursively.
 */
package com.ad.config;

import java.io.File;

/**
 * One deletable entry found by the trash scan: a file, or a folder with everything in it.
 */
public class TrashItem {
    public String path;
    public long size;
    public boolean selected;
    public FileCategory type;
    /** Name shown in lists: an app label, a rule title or the file name. */
    public String name;
    /** Set when a clean of this item was asked for; ScanResult.removeCleanedItems drops it. */
    public volatile boolean cleaned;

    public TrashItem(FileCategory type, String path, long size) {
        this.type = type;
        this.path = path;
        this.size = size;
        this.name = new File(path).getName();
    }

    /** Deletes the file or folder from storage. */
    public void clean() {
        // The flag is set before deleting, so the item counts as cleaned even if some files cannot
        // be removed.
        cleaned = true;
        delete(new File(path));
    }

    /**
     * Works depth-first: children are deleted before their folder, because File.delete removes
     * only empty directories. listFiles returns null for a plain file, which ends the recursion,
     * and failed deletes are ignored.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
