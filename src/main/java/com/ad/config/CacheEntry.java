/*
 * Mutable holder with public fields and no behaviour of its own.
 */
package com.ad.config;

/**
 * A path or package name read from the rule database, with its row id and update time.
 */
public class CacheEntry {
    public String path;
    public long id;
    public long updateTime;
}
