/*
 * Module interface with no members of its own, implemented by StorageMonitor.
 */
package com.ad.config;

public interface MemoryModule extends Module {
}
