/*
 * List row that passes its TrashItem straight to ListItem.
 */
package com.ad.config;

/**
 * A row for one file or folder: app caches, large files and videos.
 */
public class CacheItem extends ListItem {
    public CacheItem(TrashItem trashItem) {
        super(trashItem);
    }
}
