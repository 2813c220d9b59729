package com.ad.config;

/** Service-registry key, served by ProcessCleaner. */
public interface ProcessMonitor {
}
