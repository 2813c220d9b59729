/*
 * Pairs one group's folder rules with its file rules.
 */
package com.ad.config;

import java.util.List;

/**
 * The folder and file rules of one storage group.
 */
public class GroupRules {
    public List<DirRecord> dirs;
    public List<FileRecord> files;

    public GroupRules() {
    }

    /**
     * Takes files first and dirs second, the reverse of the field order.
     */
    public GroupRules(List<FileRecord> files, List<DirRecord> dirs) {
        this.files = files;
        this.dirs = dirs;
    }
}
