/*
 * Interstitial item that never loads. load posts onInterstitialFailed with
 * AdConstants.ERROR_NO_SDK to the main thread, and show does nothing.
 */
package com.ad.config;

import android.os.Handler;
import android.os.Looper;

/** MoPub interstitial; the network's SDK is not in this build, so every load reports a failure. */
public class MopubInterstitialItem implements InterstitialItem {

    private InterstitialAdListener listener;

    public MopubInterstitialItem(String unitId) {
    }

    @Override
    public String getSource() {
        return "mp";
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // The failure reaches the listener on the main thread after load has returned; whichever
        // listener is set when the task runs is the one told.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialFailed(MopubInterstitialItem.this, AdConstants.ERROR_NO_SDK, "mp SDK not present");
                }
            }
        });
    }

    @Override
    public void show() {
    }
}
