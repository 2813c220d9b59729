package com.ad.config;

import java.util.List;

/**
 * The folder and file rules of one storage group.
 */
public class ScanResult3 {
    public List<DirRecord> dirs;
    public List<FileRecord> files;

    public ScanResult3() {
    }

    public ScanResult3(List<FileRecord> files, List<DirRecord> dirs) {
        this.files = files;
        this.dirs = dirs;
    }
}
