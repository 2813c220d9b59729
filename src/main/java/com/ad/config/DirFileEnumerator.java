package com.ad.config;

/** Registry key: the directories under a path. */
public interface DirFileEnumerator {
}
