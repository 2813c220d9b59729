/*
 * Interstitial of the ft source. Its load always ends in onInterstitialFailed with ERROR_NO_SDK,
 * and its show does nothing.
 */
package com.ad.config;

import android.os.Handler;
import android.os.Looper;

/** FT interstitial; the network's SDK is not in this build, so every load reports a failure. */
public class FltInterstitialItem implements InterstitialItem {

    private InterstitialAdListener listener;

    public FltInterstitialItem(String unitId) {
    }

    @Override
    public String getSource() {
        return "ft";
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // The failure is posted to the main looper, so the listener is called on the main thread
        // after load has returned. The listener is read when the message runs, so one set after
        // load still gets the call, and a null one drops it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialFailed(FltInterstitialItem.this, AdConstants.ERROR_NO_SDK, "ft SDK not present");
                }
            }
        });
    }

    @Override
    public void show() {
    }
}
