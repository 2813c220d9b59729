/*
 * Single-method callback with no result or error argument.
 */
package com.ad.config;

/**
 * Told when TrashScanner.clean has deleted the items it was given.
 */
public interface CleanCallback {
    void onComplete();
}
