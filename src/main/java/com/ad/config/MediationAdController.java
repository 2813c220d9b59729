/*
 * Drives one ad placement on top of the waterfall loader. loadAd starts or resumes the waterfall,
 * and the loader's callbacks clear the loading flag, post analytics records and post loaded,
 * failed or closed messages through the application. When an entry needs an Activity, a lifecycle
 * waiter resumes the waterfall at the next resumed Activity. show picks how to display currentAd
 * by its type, and the shown callbacks feed the show limiter behind isReadyToShow.
 */
package com.ad.config;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.hm.adsui.card.CommonNativeAdCardView;
import com.hm.base.android.mob.AMApplication;
import com.tools.ad.adscene.InterstitialOfBannerActivity;
import com.tools.ad.adscene.InterstitialOfNativeActivity;
import com.tools.ad.ui.crad.view.CommonCardView;
import com.tools.ad.ui.crad.view.DapReplaceCardView;
import com.tools.ad.ui.crad.view.FloatCardView;
import com.tools.ad.ui.crad.view.LandingCardView;
import com.tools.ad.ui.crad.view.LargeCardView;
import com.tools.ad.ui.crad.view.StandardCardView;
import com.tools.ad.ui.crad.view.SwipeReplaceCardView;
import com.tools.ad.ui.crad.view.UnderImageCardView;

/**
 * The controller of one placement: runs its waterfall, tells the screens through the bus when
 * its ad is loaded, failed or closed, counts shows in the limiter and shows the ad.
 */
public class MediationAdController extends MediationAdLoader {

    /**
     * True from the start of a waterfall until it pauses for an Activity, loads, becomes ready or
     * fails completely. Single entry failures leave it set, so no second waterfall starts
     * meanwhile.
     */
    private boolean loading;
    /** The waterfall stopped at an entry that needs an Activity; the next load resumes there. */
    private boolean resume;

    public MediationAdController(AMApplication application, AdPlacement placement) {
        super(application, placement);
    }

    /**
     * Starts loading unless an ad is loaded or loading. False when the placement has no config
     * or may not show now (switch, delay, interval, daily cap).
     */
    public boolean loadAd() {
        AdConfig config = getAdConfig();
        if (config == null || !isReadyToShow()) {
            return false;
        }
        // An existing or pending ad counts as success without a new request.
        if (currentAd != null || loading) {
            return true;
        }
        loading = true;
        // The resume flag is consumed before starting, so a later pause can set it again. It
        // selects whether the waterfall continues from the waiting entry or starts from the top.
        boolean waited = resume;
        resume = false;
        boolean started = waited ? resumeWaterfall(config) : startWaterfall(config);
        // If nothing started, loading is cleared so the next call can try again.
        if (!started) {
            loading = false;
        }
        return started;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void release() {
        // Clearing resume also makes a waiter that is still registered skip its reload.
        loading = false;
        resume = false;
        super.release();
    }

    /** Shows the loaded ad if the limiter allows; false when nothing was shown. */
    public boolean show() {
        // Reads currentAd once, so the checks and branches below all work on the same ad.
        Ad ad = currentAd;
        if (ad == null || !isReadyToShow()) {
            return false;
        }
        // Interstitial and rewarded ads show themselves. A banner in the activity-free scene uses
        // an overlay window only on API 23 or later with overlay permission; the version test
        // comes first because canDrawOverlays exists only from API 23. Other banners and native
        // ads open their interstitial activity with the placement key.
        if (ad instanceof InterstitialItem) {
            ((InterstitialItem) ad).show();
        } else if (ad instanceof RewardAd) {
            ((RewardAd) ad).show();
        } else if (ad instanceof AmBannerAd && AdConstants.ACTIVITY_FREE_SCENE.equals(placement.getScene())
                && Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(application)) {
            showInWindow((AmBannerAd) ad);
        } else if (ad instanceof AmBannerAd) {
            InterstitialOfBannerActivity.start(application, placement.getKey());
        } else if (ad instanceof BaseNativeAd) {
            InterstitialOfNativeActivity.start(application, placement.getKey());
        }
        return true;
    }

    /** Outside the app a banner is shown full screen in an overlay window. */
    private void showInWindow(final AmBannerAd banner) {
        // AdmobBannerItem counts as AM_BANNER and any other banner as AM_NEW_BANNER, so overlay
        // shows are recorded like other shows.
        final AdType type = banner instanceof AdmobBannerItem ? AdType.AM_BANNER : AdType.AM_NEW_BANNER;
        final BannerInterstitialView window = new BannerInterstitialView(application);
        // The window's shown and closed events are routed into this controller, so the limiter
        // counts the show and the close is recorded and posted.
        window.setListener(new AdViewListener() {
            @Override
            public void onAdShown(AdInfo info) {
                MediationAdController.this.onAdShown(type);
            }

            @Override
            public void onAdClosed(AdInfo info) {
                MediationAdController.this.onAdClosed(type);
            }
        });
        window.show(getAdConfig(), banner);
    }

    /** Holds an ad for this slot that may be shown now. */
    public boolean isReady(String adId) {
        // An id taken while an earlier ad was current no longer matches once the slot key has
        // changed.
        return currentAd != null && isReadyToShow() && TextUtils.equals(adId, getAdId());
    }

    /** The slot key: placement name plus the unit id of the current ad. */
    public String getAdId() {
        return buildSlotKey();
    }

    /** The placement has a config and its switch is on. */
    public boolean isEnabled() {
        AdConfig config = getAdConfig();
        return config != null && config.isEnabled();
    }

    @Override
    protected void onAdRequested(AdType type) {
        record("request", type);
    }

    /** The entry waits for an Activity: the waterfall resumes there when one comes to the front. */
    @Override
    protected void onAdNeedsActivity(AdType type) {
        // The waterfall has paused, so loading is cleared. If resume is already set, a waiter is
        // already registered, and a second one would reload twice.
        loading = false;
        if (resume) {
            return;
        }
        resume = true;
        // One waiter per pause; it removes itself on the first resumed Activity.
        application.registerActivityLifecycleCallbacks(new ActivityResumeWaiter());
    }

    @Override
    protected void onAdLoaded(AdType type) {
        // Only records and clears loading; screens are told only from onAdReady.
        loading = false;
        record("loaded", type);
    }

    @Override
    protected void onAdReady(AdType adType) {
        // Clears loading and tells the waiting screens; for TRIGGER this also shows the ad.
        loading = false;
        postLoaded();
    }

    @Override
    protected void onAdLoadFailed(AdType type, int errorCode) {
        // A single entry failing only records; loading stays true while the waterfall moves on,
        // until onAllFailed.
        record("failed", type);
    }

    @Override
    protected void onAllFailed() {
        loading = false;
        postFailed();
    }

    @Override
    public void onAdShown(AdType type) {
        // The limiter may be absent; when present, its count feeds the interval and daily cap
        // checks of isReadyToShow.
        AdShowLimiter limiter = getShowLimiter();
        if (limiter != null) {
            limiter.onShown();
        }
        record("show", type);
    }

    @Override
    protected void onAdClicked(AdType type) {
        record("click", type);
    }

    @Override
    public void onAdClosed(AdType type) {
        record("close", type);
        postClosed();
    }

    @Override
    protected void onVideoStarted() {
    }

    @Override
    protected void onVideoCompleted() {
    }

    /** The large card of this placement's native ads. */
    @Override
    protected CommonNativeAdCardView createCommonCard() {
        // Example: HOME_CPU_COMPLETED gets a StandardCardView, and any placement not listed gets a
        // CommonCardView.
        switch (placement) {
            case LANDING:
                return new LandingCardView(application);
            case SWIPE:
                return new SwipeReplaceCardView(application);
            case CHARGING_SCREEN:
                return new LargeCardView(application);
            case WEATHER:
                return new DapReplaceCardView(application);
            case APP_OUTER_AD:
                return new FloatCardView(application);
            case APP_INSTALL:
            case APP_UNINSTALL:
            case AUTO_CLEAN:
                return new UnderImageCardView(application);
            case HOME_TRASH_COMPLETED:
            case HOME_POWER_COMPLETED:
            case HOME_CPU_COMPLETED:
            case HOME_BOOST_COMPLETED:
                return new StandardCardView(application);
            default:
                return new CommonCardView(application);
        }
    }

    /** Tells the screens waiting for this placement that its ad is loaded. */
    protected void postLoaded() {
        switch (placement) {
            case TRIGGER:
                // The trigger ad is shown right after its message is posted, subject to show's own
                // checks.
                post(R.id.msg_ad_trigger_loaded, null);
                show();
                break;
            case WEATHER:
                post(R.id.msg_weather_ad_loaded, null);
                break;
            case SWIPE:
                post(R.id.msg_swipe_ad_loaded, null);
                break;
            case AUTO_CLEAN:
                post(R.id.msg_ad_auto_clean_scene_loaded, null);
                break;
            case APP_OUTER_AD:
                post(R.id.msg_ad_show_app_outer_activity, placement.getKey());
                break;
            case HOME_TRASH_COMPLETED:
            case HOME_POWER_COMPLETED:
            case HOME_CPU_COMPLETED:
            case HOME_BOOST_COMPLETED:
            case LANDING:
                // These shared messages carry the placement key so receivers can tell which
                // placement loaded; the dedicated messages above carry null.
                post(R.id.msg_ad_common_scene_loaded, placement.getKey());
                break;
            default:
                // Full-screen placements post no loaded message here.
                if (!placement.isFullScreen()) {
                    post(R.id.msg_ad_app_scene_loaded, placement.getKey());
                }
                break;
        }
    }

    /** The whole waterfall failed. */
    protected void postFailed() {
        // Only the trigger placement reports a full failure; the others post nothing.
        if (placement == AdPlacement.TRIGGER) {
            post(R.id.msg_ad_trigger_fail, null);
        }
    }

    /** A shown ad was closed. */
    protected void postClosed() {
    }

    protected void post(int what, Object obj) {
        // Message.obtain reuses a pooled message, which the application then posts with the given
        // what and obj.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        application.postMessage(msg);
    }

    private class ActivityResumeWaiter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Unregistered first, so this waiter runs once even if loadAd pauses again and
            // registers a new one.
            application.unregisterActivityLifecycleCallbacks(this);
            // Skips the reload when release has cleared resume in the meantime.
            if (resume) {
                loadAd();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private void record(String action, AdType type) {
        // The label joins the placement key, an underscore and the type name, for example the key
        // followed by _AM_BANNER.
        post(R.id.msg_ad_ga_record, new AdPayload("ad", action, placement.getKey() + "_" + type.name()));
    }
}
