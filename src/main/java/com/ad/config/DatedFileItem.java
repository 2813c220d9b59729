/*
 * Trash item in the large-file category that also keeps the file's modification time.
 */
package com.ad.config;

/**
 * A large file with its modification time.
 */
public class DatedFileItem extends TrashItem {
    public long lastModified;

    public DatedFileItem(String path, long size, long lastModified) {
        super(FileCategory.LARGE_FILE, path, size);
        this.lastModified = lastModified;
    }
}
