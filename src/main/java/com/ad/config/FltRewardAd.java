/*
 * Rewarded ad of the ft source. Its load always ends in onRewardFailed with ERROR_NO_SDK, and its
 * show does nothing.
 */
package com.ad.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** FT rewarded video; the network's SDK is not in this build, so every load reports a failure. */
public class FltRewardAd implements RewardAd {

    private RewardAdListener listener;

    public FltRewardAd(String unitId) {
    }

    @Override
    public String getSource() {
        return "ft";
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void load(Activity activity) {
        // Posting to the main looper means the failure never arrives inside load itself. The
        // listener field is read when the message runs, so a listener set after load is still
        // told, and a null listener drops the failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardFailed(FltRewardAd.this, AdConstants.ERROR_NO_SDK, "ft SDK not present");
                }
            }
        });
    }

    @Override
    public void show() {
    }
}
