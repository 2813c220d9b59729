/*
 * Wraps one rewarded video for a unit id and turns the SDK's load and show callbacks into
 * RewardAdListener calls, each carrying this object. load starts a request and keeps its own
 * loading flag, which either load callback clears. show needs both a loaded ad and the app's
 * current Activity. The listener is read when each callback fires, so it can be set or changed
 * after load.
 */
package com.ad.config;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.hm.base.android.mob.AMApplication;

/** AdMob rewarded video (AM_NEW_REWARD). */
public class AdmobNewRewardAd implements RewardAd {

    private final Context context;
    private final String source;
    private final String unitId;
    private RewardAdListener listener;
    private RewardedAd rewarded;
    /**
     * Set by load and cleared by whichever load callback arrives; isLoading reports this flag
     * rather than asking the SDK object.
     */
    private boolean loading;

    public AdmobNewRewardAd(Context context, String unitId) {
        this(context, "am_new", unitId);
    }

    protected AdmobNewRewardAd(Context context, String source, String unitId) {
        this.context = context;
        this.source = source;
        this.unitId = unitId;
    }

    @Override
    public String getSource() {
        return source;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return rewarded != null && rewarded.isLoaded();
    }

    public void load() {
        loading = true;
        // A new RewardedAd on every call, so isLoaded reflects only this latest request.
        rewarded = new RewardedAd(context, unitId);
        rewarded.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                loading = false;
                if (listener != null) {
                    listener.onRewardLoaded(AdmobNewRewardAd.this);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                loading = false;
                if (listener != null) {
                    // Only the SDK's error code is passed on; the message argument carries no
                    // text.
                    listener.onRewardFailed(AdmobNewRewardAd.this, errorCode, "");
                }
            }
        });
    }

    /** Shows over the current Activity; without one nothing is shown. */
    @Override
    public void show() {
        // The SDK needs an Activity to show over, so the application's current one is used rather
        // than the Context given at construction.
        Context current = AMApplication.getInstance().getCurrentActivity();
        if (!isLoaded() || !(current instanceof Activity)) {
            return;
        }
        rewarded.show((Activity) current, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                if (listener != null) {
                    // Opening counts as both shown and video started, so a listener gets these two
                    // calls back to back, in this order.
                    listener.onRewardShown(AdmobNewRewardAd.this);
                    listener.onRewardVideoStarted(AdmobNewRewardAd.this);
                }
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                if (listener != null) {
                    // Completion is reported when the reward is earned, not when the ad ends;
                    // closing is reported separately by onRewardedAdClosed.
                    listener.onRewardVideoCompleted(AdmobNewRewardAd.this);
                }
            }

            @Override
            public void onRewardedAdClosed() {
                if (listener != null) {
                    listener.onRewardClosed(AdmobNewRewardAd.this);
                }
            }
        });
    }
}
