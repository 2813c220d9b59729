package com.ad.config;

/** Registry key: size and file count of a directory tree. */
public interface DirFileInfo {
}
