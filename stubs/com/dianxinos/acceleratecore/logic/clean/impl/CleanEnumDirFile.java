// Stand-in for the clean-core SDK's directory enumerator: walks the tree in Java.
package com.dianxinos.acceleratecore.logic.clean.impl;

import com.ad.config.DirFileEnumerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanEnumDirFile implements DirFileEnumerator {
    public final List<File> dirs = new ArrayList<>();

    public CleanEnumDirFile() {
    }

    public CleanEnumDirFile(File dir, int depth) {
        add(dir, depth);
    }

    private void add(File dir, int depth) {
        File[] children = dir.listFiles();
        if (children == null || depth <= 0) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                dirs.add(child);
                add(child, depth - 1);
            }
        }
    }
}
