// Stand-in for the clean-core SDK's cleaner module: walks directories in Java.
package com.dianxinos.acceleratecore.logic.clean.impl;

import com.ad.config.CleanerModule;
import com.ad.config.DirFileEnumerator;
import com.ad.config.DirFileInfo;
import com.ad.config.ModuleBase;

import java.io.File;

public class CleanMgr extends ModuleBase<Object> implements CleanerModule {

    /** Size and file count of the tree at path, down to depth levels. */
    @Override
    public DirFileInfo findDirInfo(String path, int depth) {
        return new CleanDirFileInfo(new File(path), depth);
    }

    /** True when path is root or lies under it. */
    @Override
    public boolean matchesPath(String path, String root) {
        return path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/");
    }

    /** The directories of the tree at path, down to depth levels. */
    @Override
    public DirFileEnumerator enumerateDirs(String path, int depth) {
        return new CleanEnumDirFile(new File(path), depth);
    }
}
