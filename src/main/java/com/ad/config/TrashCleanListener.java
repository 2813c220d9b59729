/*
 * Callback that TrashCard runs when its card or button is tapped, so the owner can start the
 * clean.
 */
package com.ad.config;

public interface TrashCleanListener {
    public void onClean();
}
