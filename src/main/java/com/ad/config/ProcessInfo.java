package com.ad.config;

/** Service-registry key, served by ServiceImpl. */
public interface ProcessInfo {
}
