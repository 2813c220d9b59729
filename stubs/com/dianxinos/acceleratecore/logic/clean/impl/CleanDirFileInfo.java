// Stand-in for the clean-core SDK's directory info: walks the tree in Java.
package com.dianxinos.acceleratecore.logic.clean.impl;

import com.ad.config.DirFileInfo;

import java.io.File;

public class CleanDirFileInfo implements DirFileInfo {
    public long size;
    public int fileCount;

    public CleanDirFileInfo() {
    }

    public CleanDirFileInfo(File dir, int depth) {
        add(dir, depth);
    }

    private void add(File file, int depth) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) {
                size += file.length();
                fileCount++;
            }
            return;
        }
        for (File child : children) {
            if (child.isFile() || depth > 0) {
                add(child, depth - 1);
            }
        }
    }
}
