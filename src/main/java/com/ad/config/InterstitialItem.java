/*
 * Full-screen ad type that adds show to the common Ad contract.
 */
package com.ad.config;

/** A full-screen ad that shows itself once it is loaded. */
public interface InterstitialItem extends Ad {
    void show();
}
