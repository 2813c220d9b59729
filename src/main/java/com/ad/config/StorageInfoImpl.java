package com.ad.config;

/** Registered implementation of StorageInfo. */
public class StorageInfoImpl implements StorageInfo {
}
