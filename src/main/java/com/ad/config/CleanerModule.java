/*
 * Module contract for finding and enumerating directory file information by path; CleanMgr is
 * registered for it.
 */
package com.ad.config;

public interface CleanerModule extends Module, Provider<Object> {
    DirFileInfo findDirInfo(String path, int i);

    boolean matchesPath(String path, String root);

    DirFileEnumerator enumerateDirs(String path, int i);
}
