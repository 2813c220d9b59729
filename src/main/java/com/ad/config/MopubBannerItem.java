/*
 * Banner item that never shows an ad. load posts onBannerFailed with AdConstants.ERROR_NO_SDK to
 * the main thread, so the failure always arrives after load has returned. isLoading is always
 * false and getView gives null.
 */
package com.ad.config;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;

/** MoPub banner; the network's SDK is not in this build, so every load reports a failure. */
public class MopubBannerItem implements AmBannerAd {

    private BannerAdListener listener;

    public MopubBannerItem(String unitId) {
    }

    @Override
    public String getSource() {
        return "mp";
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdListener(AdListener listener) {
    }

    @Override
    public boolean isLoading() {
        // Always false, since no load ever stays pending.
        return false;
    }

    @Override
    public void load() {
        // Posting to the main looper delivers the failure on the UI thread after load returns, so
        // a caller that sets up its state right after calling load still sees the failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, not when load was called; with
                // none set, the failure is dropped.
                if (listener != null) {
                    listener.onBannerFailed(MopubBannerItem.this, AdConstants.ERROR_NO_SDK, "mp SDK not present");
                }
            }
        });
    }

    @Override
    public View getView() {
        return null;
    }
}
