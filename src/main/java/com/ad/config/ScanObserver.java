/*
 * Every callback has an empty default body, so an implementation overrides only the events it
 * handles. Calls arrive on the scan thread, so UI work must be posted to the main thread.
 */
package com.ad.config;

/**
 * Callbacks of a trash scan, made on the scan thread. Each observer overrides what it needs.
 * percent runs 0..100; totalBytes is the trash found so far (per category in onCategoryScanned).
 */
public interface ScanObserver {
    default void onScanStarted() {
    }

    default void onScanProgress(String path, int percent, long totalBytes) {
    }

    default void onCategoryScanned(FileCategory category, long totalBytes) {
    }

    default void onScanFinished() {
    }

    /** The scan was cancelled; the result holds what was found until then. */
    default void onScanCancelled() {
    }
}
