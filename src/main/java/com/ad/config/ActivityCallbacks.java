/*
 * Declares the hooks a screen offers for becoming visible, being hidden and navigating back.
 */
package com.ad.config;

/** Page hooks of a screen: ready on resume, hidden on pause, and a back action. */
public interface ActivityCallbacks {
    void onPageReady();

    void onPageHidden();

    void goBack();
}
