/*
 * Trash item in the app-trash category that also keeps the owning app's name and the cache's name.
 */
package com.ad.config;

/**
 * Cache of an installed app, found through a rule of the trash database.
 */
public class CacheTrashItem extends TrashItem {
    public String appName;
    public String cacheName;

    public CacheTrashItem(String path, long size, String appName, String cacheName) {
        super(FileCategory.APP_TRASH_FILE, path, size);
        this.appName = appName;
        this.cacheName = cacheName;
        // The display name joins both; e.g. appName "Foo" and cacheName "tmp" give "Foo: tmp".
        this.name = appName + ": " + cacheName;
    }
}
