package com.ad.config;

/** Service-registry key, served by StorageInfoImpl. */
public interface StorageInfo {
}
