/*
 * A plain holder of one rule's fields, filled in and read directly, with no checks.
 */
package com.ad.config;

import java.util.List;

/**
 * A rule update for TrashDatabase.handleScanResult: one path with its package links.
 */
public class ScanItem {
    public String id;
    public int state;
    public List<Link> links;
    /**
     * dirType and fileType start at -1 rather than zero; the other ints start at zero.
     */
    public int dirType = -1;
    public String dirTypeName;
    public String title;
    public String altTitle;
    public long updateTime;
    public String path;
    public int languageId;
    public int altLanguageId;
    public long titleId;
    public int fileType = -1;
    public String fileTypeName;

    /** A package the path belongs to, and the file-name pattern for file rules. */
    public static class Link {
        public String name;
        public String pattern;
    }
}
