/*
 * Loads ads for one placement by trying the entries of its config one at a time, in list order,
 * and turns the ad that loads into a view or a full-screen ad that subclasses react to.
 * startWaterfall copies the config's ad list into the inner AdWaterfall and calls tryNext, which
 * starts loading the entry at the current index. Each network listener's failure callback advances
 * that shared index and calls tryNext again, and calls onAllFailed once tryNext returns false. A
 * successful load stores the ad in currentAd; getAdView later checks its runtime type to build a
 * banner or native card and reports shows through onAdShown. release clears currentAd, rewinds the
 * waterfall and destroys the placement's config.
 */
package com.ad.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdListener;
import com.hm.adsui.card.CommonNativeAdCardView;
import com.hm.adsui.card.SmallNativeAdCardView;
import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 将不同平台的广告，通过有序（即瀑布式的）、有条件的方式加载，并转换为统一的视图
 */
public abstract class MediationAdLoader extends BaseAdController {
    
    /**为true且当前已有横幅广告时，新加载好的横幅广告只回调onAdDeferred*/
    protected boolean deferred = false;
    /**
     * Created on the first startWaterfall or resumeWaterfall call and kept afterwards, so its list
     * and index last across the asynchronous listener callbacks; it stays null until then, which
     * is why resetWaterfall checks it.
     */
    private AdWaterfall waterfall;

    /**
     * Returns the same per-placement limiter as getShowLimiter, so the base controller and
     * isReadyToShow consult one object.
     */
    @Override
    public AdStrategy getAdHost() {
        return getShowLimiter();
    }

    /**当前正在使用的广告*/
    protected Ad currentAd;

    /**
     * Fired once a network load has been issued; for the FT types it fires before load() is
     * called, for the others only after load() returns without throwing.
     */
    protected abstract void onAdRequested(AdType type);

    /**当前没有可用的Activity，无法加载该广告*/
    protected void onAdNeedsActivity(AdType type){};

    /**已有横幅广告时，新加载好的横幅广告被延后*/
    protected void onAdDeferred(AdType type){};

    /**
     * Fired from network click callbacks and, for the Admob AdListener types, from
     * onAdLeftApplication.
     */
    protected abstract void onAdClicked(AdType type);

    /**
     * Fired by the layout listeners set up in getAdView's builders, by the native card's show
     * event, and by the shown/opened callbacks of interstitials and rewards.
     */
    public abstract void onAdShown(AdType type);

    /**该广告已经被关闭*/
    public abstract void onAdClosed(AdType type);

    /**该类型广告*已经加载*/
    protected abstract void onAdLoaded(AdType type);

    /**开始加载广告瀑布线*/
    protected void onWaterfallStart(){};

    /**
     * Called from a failure callback when the following tryNext returns false. That happens past
     * the last entry, but also when the next entry is null, already loading, of an unlisted type,
     * or throws on load. A false result from the first tryNext in startWaterfall does not reach
     * here; the caller gets false instead.
     */
    protected void onAllFailed(){}

    /**
     * Fired by the video-completed callbacks of the three reward types.
     */
    protected abstract void onVideoCompleted();

    /**
     * Normally follows onAdLoaded through dispatchLoaded; AM_REWARD is the one type that calls it
     * without onAdLoaded.
     */
    protected abstract void onAdReady(AdType adType);

    protected abstract void onVideoStarted();

    /**
     * Receives the network's error code and is called before the waterfall moves on to the next
     * entry, except for FT_REWARD, where the index is advanced first.
     */
    protected abstract void onAdLoadFailed(AdType type, int errorCode);

    /**
     * BaseAdController supplies the application and placement fields that every lookup in this
     * class uses.
     */
    public MediationAdLoader(AMApplication application,AdPlacement placement){
        super(application,placement);
    }


    /**
     * Loaded listeners get onAdLoaded first and then onAdReady, always in this order.
     */
    private void dispatchLoaded(AdType type){
        onAdLoaded(type);
        onAdReady(type);
    }

    /**
     * The cast expects the module registered under "ad_module" to be an ADModule.
     */
    protected ADModule getAdModule(){
        return (ADModule) application.getModule("ad_module");
    }

    public Ad getCurrentAd(){
        return currentAd;
    }

    /**
     * currentAd is cleared first so getAdView returns null from then on; the waterfall list and
     * index are then emptied, and finally the shared config is destroyed, with any AdException
     * printed so release still completes.
     */
    @Override
    public void release() {
        currentAd = null;
        resetWaterfall();
        destroyRequest();
    }

    /**
     * Looks up the per-placement handler through the module's factory and service cache; the
     * result may be null, which isReadyToShow treats as not ready.
     */
    public AdShowLimiter getShowLimiter(){
        return getAdModule().getModuleFactory().getServiceCache().getAdHandler(placement);
    }

    /**获取当前位置的广告请求*/
    @Override
    public AdConfig getAdConfig(){
        // The registry is a shared singleton keyed by the placement's config key; a null result
        // means nothing is configured, and getAdView, isReadyToShow and destroyRequest all bail
        // out on it.
        return AdRequestRegistry.getInstance().getConfig(placement.getConfigKey());
    }

    /**已经有符合条件的广告，可以对外显示*/
    public boolean isReadyToShow(){
        // Readiness depends only on the limiter's verdict for the config; currentAd is not
        // consulted, so this can be true before any ad has loaded.
        AdConfig request = getAdConfig();
        if(request == null){
            return false;
        }
        AdShowLimiter limiter = getShowLimiter();
        if(limiter == null){
            return false;
        }
        return limiter.shouldShow(request);
    }

    /**重置广加载瀑布线*/
    private void resetWaterfall() {
        // The instance is kept and only emptied, so later starts reuse it.
        if(waterfall != null){
            waterfall.reset();
        }
    }

    /**销毁广告请求*/
    private void destroyRequest() {
        // An AdException from the lookup or from destroy is printed and swallowed.
        try {
            AdConfig adRequest = getAdConfig();
            if(adRequest != null){
                adRequest.destroy();
            }
        } catch (AdException e) {
            e.printStackTrace();
        }
    }


    /**获取一个可以展示的广告视图（必须区分类型）*/
    @Override
    public View getAdView(){
        // Native types get a newly built card on each call, while banner types hand back the
        // network's own view object, so only one container can hold a banner at a time.
        AdConfig adRequest = getAdConfig();
        if(adRequest == null || currentAd == null){
            return null;
        }


        // Banners are tested before the native types; the first check that matches decides.
        if(currentAd instanceof MopubBannerItem){
            return buildMpBannerView((MopubBannerItem) currentAd);
        }

        if(currentAd instanceof AmBannerAd){
            return buildAmBannerView((AmBannerAd) currentAd);
        }



        // MopubNativeItem is tested before BaseNativeAd so it gets the small card. The first matching
        // instanceof decides.
        if(currentAd instanceof MopubNativeItem){
            return buildSmallNativeView(adRequest,(MopubNativeItem)currentAd);
        }

        if(currentAd instanceof BaseNativeAd){
            return buildCommonNativeView(adRequest,(BaseNativeAd)currentAd);
        }

        // Interstitial and reward entries match none of the checks and give null.
        return null;
    }



    /**MP SMALL NATIVE AD VIEW*/
    private View buildSmallNativeView(AdInfo adRequest, MopubNativeItem mopubNativeItem){
        // The card is built on the application context, not on an Activity.
        SmallNativeAdCardView smallNativeAdCardView = new SmallNativeAdCardView(application);
        try {
            // onAdShown fires before binding, so a show is reported even when bindAd throws.
            onAdShown(AdType.MP_NATIVE);
            smallNativeAdCardView.bindAd(adRequest,mopubNativeItem);
        } catch (AdException e) {
            e.printStackTrace();
        }
        return smallNativeAdCardView;
    }

    /**COMMON NATIVE AD VIEW（大卡片）*/
    private View buildCommonNativeView(final AdInfo adRequest, BaseNativeAd currentAd) {
        try {
            // The card comes from the subclass; null means no card and getAdView returns null.
            CommonNativeAdCardView inflate = createCommonCard();
            if(inflate == null){
                return null;
            }

            // The listener reads the outer currentAd field at show time; the parameter of the same
            // name shadows it in this method.
            inflate.setEventListener(new NativeCardListener() {
                @Override
                public void onAdShow(AdInfo adInfo) {
                    // Mapping: Facebook gives FB_NATIVE; Admob gives AM_NATIVE for source "am" and
                    // AM_NEW_NATIVE for "am_new", and reports nothing for any other source; Mopub
                    // gives MP_NATIVE; everything else gives DA_NATIVE.
                    if(AdSourceChecks.isFacebook(MediationAdLoader.this.currentAd)){
                        onAdShown(AdType.FB_NATIVE);
                    }else if(AdSourceChecks.isAdmob(MediationAdLoader.this.currentAd)){
                        if(MediationAdLoader.this.currentAd.getSource().equals("am")){
                            onAdShown(AdType.AM_NATIVE);
                        }else if(MediationAdLoader.this.currentAd.getSource().equals("am_new")){
                            onAdShown(AdType.AM_NEW_NATIVE);
                        }
                    }else if(AdSourceChecks.isMopub(MediationAdLoader.this.currentAd)){
                        onAdShown(AdType.MP_NATIVE);
                    }else{
                        onAdShown(AdType.DA_NATIVE);
                    }
                }
            });
            inflate.bindAd(adRequest,currentAd);
            return inflate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**CREATE相对应平台的大卡片*/
    protected abstract CommonNativeAdCardView createCommonCard();

    /**MP BANNER VIEW*/
    private View buildMpBannerView(final MopubBannerItem bannerAd){
        // The view belongs to the ad object, so repeated calls return the same instance.
        final View adView = bannerAd.getView();
        if(adView == null){
            return null;
        }

        // A View can have only one parent, so it is detached before being returned; removeAllViews
        // empties the whole old container, not just this view.
        if(adView.getParent() != null){
            ((ViewGroup)adView.getParent()).removeAllViews();
        }
        // The listener removes itself on its first callback, so each getAdView call reports
        // MP_BANNER once, at the first layout pass after the view is attached.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onAdShown(AdType.MP_BANNER);
            }
        });
        return adView;
    }

    /**AM BANNER VIEW*/
    private View buildAmBannerView(final AmBannerAd bannerAd){
        // Same flow as the Mopub banner: reuse the ad's view, detach it, and report one show on
        // the first layout pass.
        final View adView = bannerAd.getView();
        if(adView == null){
            return null;
        }

        if(adView.getParent() != null){
            ((ViewGroup)adView.getParent()).removeAllViews();
        }
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Only the two Admob banner classes are mapped; any other AmBannerAd is laid out
                // without an onAdShown call.
                if (bannerAd instanceof AdmobBannerItem) {
                    onAdShown(AdType.AM_BANNER);
                } else if (bannerAd instanceof AdmobNewBannerItem) {
                    onAdShown(AdType.AM_NEW_BANNER);
                }
            }
        });
        return adView;
    }

    /**构造广告key（位置名加上广告单元id）*/
    protected String buildSlotKey(){
        // Only the three older Admob item types contribute a unit id; every other ad, or a null
        // currentAd, gives the bare slot name.
        String slid = "";
        if(currentAd instanceof AdmobBannerItem){
            try {
                slid = ((AdmobBannerItem) currentAd).getUnitId();
            } catch (Exception e) {
                e.printStackTrace();
                slid = "";
            }
        }else if(currentAd instanceof AdmobInterstitialItem){
            try {
                slid = ((AdmobInterstitialItem) currentAd).getUnitId();
            } catch (Exception e) {
                e.printStackTrace();
                slid = "";
            }
        }else if(currentAd instanceof AdmobNativeItem){
            try {
                slid = ((AdmobNativeItem) currentAd).getUnitId();
            } catch (Exception e) {
                e.printStackTrace();
                slid = "";
            }
        }

        // Example: slot "home" with unit id "abc123" gives "home_abc123". An id that is null or
        // empty, that contains "admob" in any letter case, or that equals "error" ignoring case
        // gives just "home".
        if(TextUtils.isEmpty(slid) || slid.toLowerCase().contains("admob") || slid.toLowerCase().equals("error")){
            slid = "";
        }else{
            slid = "_"+slid;
        }
        return placement.getSlotName()+slid;
    }

    /**从头开始加载广告瀑布线*/
    protected boolean startWaterfall(AdConfig adRequest){
        // A null list returns false before any state changes and before onWaterfallStart; an empty
        // list still fires onWaterfallStart and then returns false from tryNext.
        if(adRequest.getAds() == null){
            return false;
        }
        if(waterfall == null){
            waterfall = new AdWaterfall();
        }
        return waterfall.startLoading(adRequest);
    }

    /**从当前位置继续加载广告瀑布线*/
    protected boolean resumeWaterfall(AdConfig adRequest){
        // Only checks the config's list for null; loading continues from the waterfall's stored
        // list and index. A waterfall created right here has an empty list, so this returns false.
        if(adRequest.getAds() == null){
            return false;
        }
        if(waterfall == null){
            waterfall = new AdWaterfall();
        }
        return waterfall.resumeLoading(adRequest);
    }

    /**
     * An inner class so its listeners can set the outer currentAd and call the outer callbacks.
     * The index is shared by every listener it creates: each failure callback increments it and
     * re-enters tryNext. The private constructor means only the outer class creates it.
     */
    public class AdWaterfall {
        /**
         * Points at the entry being loaded; it moves forward only in failure callbacks and goes
         * back to 0 on start, on reset, and on running past the end.
         */
        private int index = 0;
        /**
         * A private copy of the config's list, so clearing it never touches the config's own list.
         */
        private List<Ad> ads = new ArrayList<>();

        private AdWaterfall(){}

        public void reset(){
            ads.clear();
            index = 0;
        }

        /**开始加载广告瀑布线*/
        public boolean startLoading(AdConfig adRequest) {
            // Clear and reset happen before the copy so a restart never keeps entries from an
            // earlier run; onWaterfallStart fires before the first entry is tried.
            List<Ad> a = adRequest.getAds();
            ads.clear();
            index = 0;
            ads.addAll(a);
            onWaterfallStart();
            return tryNext();
        }

        /**从当前位置继续加载*/
        public boolean resumeLoading(AdConfig currentRequest){
            // The argument is not used; loading simply retries the entry at the current index.
            return tryNext();
        }

        /**加载当前位置的广告，全部尝试过后返回false*/
        public boolean tryNext(){
            // Rewinds so a later resume starts from the top. Example: with 3 entries, failure of
            // the third raises index to 3; this branch sets it to 0 and returns false, and the
            // failure callback then calls onAllFailed.
            if(index >= ads.size()){
                index = 0;
                return false;
            }

            // True means a load was started, an already loaded ad was reused, or an Activity is
            // needed; false means nothing was started.
            Ad ad = ads.get(index);

            // The checks run in this order and the first match wins; an entry of an unlisted type
            // returns false without moving the index.
            if(ad instanceof DaNativeAd){
                return loadDaNative((BaseNativeAd)ad);
            }else if(ad instanceof AdmobNativeItem){
                return loadAmNative((AdmobNativeItem)ad);
            }else if(ad instanceof AdmobBannerItem){
                // The Admob banner item is passed as AmBannerAd, and loadAmBanner reports it as
                // AM_BANNER.
                return loadAmBanner((AmBannerAd)ad);
            }else if(ad instanceof AdmobInterstitialItem){
                return  loadAmInterstitial((AdmobInterstitialItem) ad);
            }else if(ad instanceof AdmobRewardAd){
                return loadAmReward((AdmobRewardAd)ad);
            }else if(ad instanceof MopubNativeItem){
                return loadMpNative((MopubNativeItem)ad);
            }else if(ad instanceof MopubBannerItem){
                return loadMpBanner((MopubBannerItem)ad);
            }else if(ad instanceof MopubInterstitialItem){
                return loadMpInterstitial((MopubInterstitialItem)ad);
            }else if(ad instanceof FltInterstitialItem){
                return loadFtInterstitial((FltInterstitialItem)ad);
            }else if(ad instanceof FltRewardAd){
                return loadFtReward((FltRewardAd)ad);
            }else if(ad instanceof AdmobUnifiedNativeItem){
                return loadAmNewNative((AdmobUnifiedNativeItem) ad);
            }else if(ad instanceof AdmobNewBannerItem){
                return loadAmNewBanner((AdmobNewBannerItem)ad);
            }else if(ad instanceof AdmobNewInterstitialItem){
                return loadAmNewInterstitial((AdmobNewInterstitialItem)ad);
            }else if(ad instanceof AdmobNewRewardAd){
                return loadAmNewReward((AdmobNewRewardAd)ad);
            }else if(ad instanceof FbNativeAd){
                return loadFbNative((FbNativeAd)ad);
            }
            return false;
        }


        /**
         * The only loader that destroys the failed ad, and it does so after the next entry has
         * already been started.
         */
        private boolean loadFbNative(FbNativeAd fbNativeAd) {
            if(fbNativeAd == null){
                return false;
            }
            try {
                fbNativeAd.setListener(new NativeAdListener() {
                    @Override
                    public void onNativeLoaded(BaseNativeAd ad) {
                        currentAd = ad;
                        dispatchLoaded(AdType.FB_NATIVE);
                    }

                    @Override
                    public void onNativeFailed(BaseNativeAd ad, int errorCode, final String msg) {
                        onAdLoadFailed(AdType.FB_NATIVE,errorCode);
                        // Advancing before tryNext makes it look at the following entry rather
                        // than retry this one.
                        index++;
                        if(!tryNext()){
                            onAllFailed();
                        }
                        // A failure in destroy is printed and does not undo the next load.
                        try {
                            ad.destroy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNativeClicked(BaseNativeAd ad) {
                        onAdClicked(AdType.FB_NATIVE);
                    }

                    // Impressions are ignored here; native shows are reported by the card's show
                    // listener in getAdView.
                    @Override
                    public void onNativeImpression(BaseNativeAd ad) {

                    }

                    @Override
                    public void onNativeError(BaseNativeAd ad, String errorText) {

                    }
                });
                // If load throws, onAdRequested is skipped, false is returned and the index stays
                // put.
                fbNativeAd.load();
                onAdRequested(AdType.FB_NATIVE);
                return true;
            } catch (AdException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Unlike loadAmReward there is no loaded or loading check, and a successful load goes
         * through dispatchLoaded, so both onAdLoaded and onAdReady fire.
         */
        private boolean loadAmNewReward(final AdmobNewRewardAd admobNewRewardAd) {
            if(admobNewRewardAd == null){
                return false;
            }
            admobNewRewardAd.setListener(new RewardAdListener() {
                @Override
                public void onRewardLoaded(RewardAd rewardAd) {
                    currentAd = rewardAd;
                    dispatchLoaded(AdType.AM_NEW_REWARD);
                }

                @Override
                public void onRewardFailed(RewardAd rewardAd, int code, String msg) {
                    onAdLoadFailed(AdType.AM_NEW_REWARD,code);
                    index++;
                    if(!tryNext()){
                        onAllFailed();
                    }
                }

                @Override
                public void onRewardShown(RewardAd rewardAd) {
                    onAdShown(AdType.AM_NEW_REWARD);
                }

                @Override
                public void onRewardVideoStarted(RewardAd rewardAd) {
                    onVideoStarted();
                }

                @Override
                public void onRewardClosed(RewardAd rewardAd) {
                    onAdClosed(AdType.AM_NEW_REWARD);
                }

                @Override
                public void onRewardVideoCompleted(RewardAd rewardAd) {
                    onVideoCompleted();
                }

                @Override
                public void onRewardClicked(RewardAd rewardAd) {
                    onAdClicked(AdType.AM_NEW_REWARD);
                }
            });
            try {
                admobNewRewardAd.load();
                onAdRequested(AdType.AM_NEW_REWARD);
                return true;
            } catch (AdException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**加载新版Admob插屏广告*/
        private boolean loadAmNewInterstitial(final AdmobNewInterstitialItem item) {
            // Unless the placement's scene is the activity-free scene, loading needs a current
            // Activity. Without one, onAdNeedsActivity fires and true is returned with the index
            // unchanged, so the waterfall stops here and a later resume retries this entry. This
            // check runs before the null check.
            Context context = AMApplication.getInstance().getCurrentActivity();
            if(!AdConstants.ACTIVITY_FREE_SCENE.equals(placement.getScene()) && !(context instanceof Activity)){
                onAdNeedsActivity(AdType.AM_NEW_INTERSTITIAL);
                return true;
            }
            if(item == null){
                return false;
            }
            try {
                // An item already loading returns false and gets no second listener; an exception
                // from the check is printed and treated as not loading.
                if(item.isLoading()){
                    return false;
                }
            } catch (AdException e) {
                e.printStackTrace();
            }
            try {
                // An item that is already loaded becomes current at once, with no new listener and
                // no new request, unless Analytics forces a reload.
                if(item.isLoaded() && !Analytics.isReloadForced()){
                    currentAd = item;
                    dispatchLoaded(AdType.AM_NEW_INTERSTITIAL);
                    return true;
                }
            } catch (AdException e) {
                e.printStackTrace();
            }
            // Admob reports a click as onAdLeftApplication and a show as onAdOpened, so these are
            // mapped to the matching outer callbacks.
            item.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    currentAd = item;
                    dispatchLoaded(AdType.AM_NEW_INTERSTITIAL);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MediationAdLoader.this.onAdClosed(AdType.AM_NEW_INTERSTITIAL);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    onAdLoadFailed(AdType.AM_NEW_INTERSTITIAL,i);
                    index++;
                    if(!tryNext()){
                        onAllFailed();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    MediationAdLoader.this.onAdClicked(AdType.AM_NEW_INTERSTITIAL);
                }

                @Override
                public void onAdOpened() {
                    onAdShown(AdType.AM_NEW_INTERSTITIAL);
                }
            });
            try {
                item.load();
                onAdRequested(AdType.AM_NEW_INTERSTITIAL);
                return true;
            } catch (AdException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**加载新版Admob横幅广告*/
        private boolean loadAmNewBanner(final AdmobNewBannerItem item) {
            // Banners need no Activity check, and there is no reuse of an already loaded item.
            if(item == null){
                return false;
            }
            try {
                if(item.isLoading()){
                    return false;
                }
            } catch (AdException e) {
                e.printStackTrace();
            }
            item.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    MediationAdLoader.this.onAdClosed(AdType.AM_NEW_BANNER);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    onAdLoadFailed(AdType.AM_NEW_BANNER,errorCode);
                    index++;
                    if(!tryNext()){
                        onAllFailed();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    MediationAdLoader.this.onAdClicked(AdType.AM_NEW_BANNER);
                }

                // Nothing is reported here; banner shows come from the layout listener set up in
                // getAdView.
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // With deferred on and any AmBannerAd already current, the new banner leaves
                    // currentAd untouched and only onAdDeferred fires; otherwise it replaces the
                    // current ad.
                    if(deferred && currentAd instanceof AmBannerAd){
                        onAdDeferred(AdType.AM_NEW_BANNER);
                    }else {
                        currentAd = item;
                        dispatchLoaded(AdType.AM_NEW_BANNER);
                    }
                }
            });
            try {
                item.load();
                onAdRequested(AdType.AM_NEW_BANNER);
                return true;
            } catch (AdException e) {
                e.printStackTrace();
            }
            return false;
        }


        /**
         * There is no null check on the item, and the same Activity rule as the Admob
         * interstitials applies.
         */
        private boolean loadFtReward(final FltRewardAd item) {
            Context context = AMApplication.getInstance().getCurrentActivity();
            if(!AdConstants.ACTIVITY_FREE_SCENE.equals(placement.getScene()) && !(context instanceof Activity)){
                onAdNeedsActivity(AdType.FT_REWARD);
                return true;
            }
            item.setListener(new RewardAdListener() {
                @Override
                public void onRewardFailed(RewardAd rewardAd, int code, String msg) {
                    index++;
                    onAdLoadFailed(AdType.FT_REWARD,code);
                    if(!tryNext()){
                        onAllFailed();
                    }
                }

                @Override
                public void onRewardLoaded(RewardAd rewardAd) {
                    currentAd = rewardAd;
                    dispatchLoaded(AdType.FT_REWARD);
                }

                @Override
                public void onRewardShown(RewardAd rewardAd) {
                    onAdShown(AdType.FT_REWARD);
                }

                @Override
                public void onRewardVideoStarted(RewardAd rewardAd) {
                    onVideoStarted();
                }

                @Override
                public void onRewardClosed(RewardAd rewardAd) {
                    onAdClosed(AdType.FT_REWARD);
                }

                @Override
                public void onRewardVideoCompleted(RewardAd rewardAd) {
                    onVideoCompleted();
                }

                // Clicks on this reward are not forwarded.
                @Override
                public void onRewardClicked(RewardAd rewardAd) {

                }
            });
            // onAdRequested fires before load, and true is returned even when load throws, since
            // the exception is only printed.
            try {
                onAdRequested(AdType.FT_REWARD);
                item.load((Activity)context);
            } catch (AdException e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * No Activity check here; as with FT_REWARD, onAdRequested precedes load and true is
         * returned even if load throws.
         */
        private boolean loadFtInterstitial(final FltInterstitialItem item) {
            if(item == null){
                return false;
            }
            item.setListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(InterstitialItem ad) {
                    currentAd = ad;
                    dispatchLoaded(AdType.FT_INTERSTITIAL);
                }

                @Override
                public void onInterstitialFailed(InterstitialItem ad, int code, String msg) {
                    onAdLoadFailed(AdType.FT_INTERSTITIAL,code);
                    index++;
                    if(!tryNext()){
                        onAllFailed();
                    }
                }

                @Override
                public void onInterstitialShown(InterstitialItem ad) {
                    onAdShown(AdType.FT_INTERSTITIAL);
                }

                @Override
                public void onInterstitialClicked(InterstitialItem ad) {
                    onAdClicked(AdType.FT_INTERSTITIAL);
                }

                @Override
                public void onInterstitialClosed(InterstitialItem ad) {
                    onAdClosed(AdType.FT_INTERSTITIAL);
                }
            });
            try {
                onAdRequested(AdType.FT_INTERSTITIAL);
                item.load();
            } catch (AdException e) {
                e.printStackTrace();
            }
            return true;
        }


        /**
         * Standard listener flow: load success sets currentAd, failure moves to the next entry,
         * and show, click and close are forwarded.
         */
        private boolean loadMpInterstitial(final MopubInterstitialItem interstitialItem) {
            if(interstitialItem == null){
                return false;
            }
            interstitialItem.setListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(InterstitialItem ad) {
                    currentAd = ad;
                    dispatchLoaded(AdType.MP_INTERSTITIAL);
                }

                @Override
                public void onInterstitialFailed(InterstitialItem ad, int code, String msg) {
                    onAdLoadFailed(AdType.MP_INTERSTITIAL,code);
                    index++;
                    if(!tryNext()){
                        onAllFailed();
                    }
                }

                @Override
                public void onInterstitialShown(InterstitialItem ad) {
                    onAdShown(AdType.MP_INTERSTITIAL);
                }

                @Override
                public void onInterstitialClicked(InterstitialItem ad) {
                    onAdClicked(AdType.MP_INTERSTITIAL);
                }

                @Override
                public void onInterstitialClosed(InterstitialItem ad) {
                    onAdClosed(AdType.MP_INTERSTITIAL);
                }
            });
            try {
                interstitialItem.load();
                onAdRequested(AdType.MP_INTERSTITIAL);
                return true;
            } catch (AdException e) {
                e.printStackTrace();
            }
            return false;

        }

        /**
         * No loading check and no deferred check, so a loaded Mopub banner always replaces
         * currentAd.
         */
        private boolean loadMpBanner(final MopubBannerItem bannerItem) {
            if(bannerItem == null){
                return false;
            }
            bannerItem.setListener(new BannerAdListener() {
                @Override
                public void onBannerFailed(AmBannerAd ad, int code, String msg) {
                    onAdLoadFailed(AdType.MP_BANNER,code);
                    index++;
                    if(!tryNext()){
                        onAllFailed();
                    }
                }

                @Override
                public void onBannerLoaded(AmBannerAd ad) {
                    currentAd = ad;
                    dispatchLoaded(AdType.MP_BANNER);
                }

                @Override
                public void onBannerClicked(AmBannerAd ad) {
                    onAdClicked(AdType.MP_BANNER);
                }
            });
            try {
                bannerItem.load();
                onAdRequested(AdType.MP_BANNER);
                return true;
            } catch (AdException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * The card layouts come from the overridable getCardLayout and getVideoCardLayout and must
         * be set before load.
         */
        private boolean loadMpNative(final MopubNativeItem nativeItem) {
            if(nativeItem == null){
                return false;
            }
            nativeItem.setListener(new NativeAdListener() {
                @Override
                public void onNativeLoaded(BaseNativeAd ad) {
                    currentAd = ad;
                    dispatchLoaded(AdType.MP_NATIVE);
                }

                @Override
                public void onNativeFailed(BaseNativeAd ad, int code, String msg) {
                    onAdLoadFailed(AdType.MP_NATIVE,code);
                    index++;
                    if(!tryNext()){
                        onAllFailed();
                    }
                }

                @Override
                public void onNativeClicked(BaseNativeAd ad) {
                    onAdClicked(AdType.MP_NATIVE);
                }

                @Override
                public void onNativeImpression(BaseNativeAd ad) {

                }

                @Override
                public void onNativeError(BaseNativeAd ad, String errorText) {

                }
            });
            try {
                nativeItem.setCardLayout(getCardLayout());
                nativeItem.setVideoCardLayout(getVideoCardLayout());

                nativeItem.load();
                onAdRequested(AdType.MP_NATIVE);
            } catch (AdException e) {
                e.printStackTrace();
            }

            // Returns true even when setup or load threw, because the exception is only printed.
            return true;
        }

        private boolean loadAmReward(final AdmobRewardAd admobRewardAd) {
            if(admobRewardAd == null){
                return false;
            }
            try {
                // A reward ad that is already loaded becomes current with only onAdReady.
                // onAdLoaded is not called on this path, or in onRewardLoaded below.
                if(admobRewardAd.isLoaded()){
                    // The item passed in becomes current, not an object from a callback.
                    currentAd = admobRewardAd;
                    onAdReady(AdType.AM_REWARD);
                    return true;
                }
            } catch (AdException e) {
                e.printStackTrace();
            }
            try {
                if(admobRewardAd.isLoading()){
                    //正在加载中
                    return false;
                }
            } catch (AdException e) {
                e.printStackTrace();
            }
            admobRewardAd.setListener(new RewardAdListener() {
                @Override
                public void onRewardLoaded(RewardAd rewardAd) {
                    // The stored ad is the item given to this method, not the callback's rewardAd
                    // argument.
                    currentAd = admobRewardAd;
                    onAdReady(AdType.AM_REWARD);
                }

                @Override
                public void onRewardShown(RewardAd rewardAd) {
                    onAdShown(AdType.AM_REWARD);
                }

                @Override
                public void onRewardVideoStarted(RewardAd rewardAd) {
                    onVideoStarted();
                }

                @Override
                public void onRewardClosed(RewardAd rewardAd) {
                    onAdClosed(AdType.AM_REWARD);
                }

                @Override
                public void onRewardVideoCompleted(RewardAd rewardAd) {
                    onVideoCompleted();
                }

                @Override
                public void onRewardClicked(RewardAd rewardAd) {
                    onAdClicked(AdType.AM_REWARD);
                }

                @Override
                public void onRewardFailed(RewardAd rewardAd, int code, String msg) {

                    onAdLoadFailed(AdType.AM_REWARD,code);

                    index++;
                    if(!tryNext()){
                        onAllFailed();
                    }
                }
            });
            try {
                admobRewardAd.load();
                onAdRequested(AdType.AM_REWARD);
                return true;
            } catch (AdException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Same flow as loadAmNewInterstitial: an Activity check, a loading check, reuse of a
         * loaded item unless a reload is forced, then a fresh request.
         */
        private boolean loadAmInterstitial(final AdmobInterstitialItem interstitialItem) {
            Context context = AMApplication.getInstance().getCurrentActivity();
            if(!AdConstants.ACTIVITY_FREE_SCENE.equals(placement.getScene()) && !(context instanceof Activity)){
                onAdNeedsActivity(AdType.AM_INTERSTITIAL);
                return true;
            }
            if(interstitialItem == null){
                return false;
            }
            try {
                if(interstitialItem.isLoading()){
                    return false;
                }
            } catch (AdException e) {
                e.printStackTrace();
            }

            try {
                if(interstitialItem.isLoaded() && !Analytics.isReloadForced()){
                    currentAd = interstitialItem;
                    dispatchLoaded(AdType.AM_INTERSTITIAL);
                    return true;
                }
            } catch (AdException e) {
                e.printStackTrace();
            }
            interstitialItem.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    currentAd = interstitialItem;
                    dispatchLoaded(AdType.AM_INTERSTITIAL);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MediationAdLoader.this.onAdClosed(AdType.AM_INTERSTITIAL);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    onAdLoadFailed(AdType.AM_INTERSTITIAL,i);
                    index++;
                    if(!tryNext()){
                        onAllFailed();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    MediationAdLoader.this.onAdClicked(AdType.AM_INTERSTITIAL);
                }

                @Override
                public void onAdOpened() {
                    onAdShown(AdType.AM_INTERSTITIAL);
                }
            });
            try {
                interstitialItem.load();
                onAdRequested(AdType.AM_INTERSTITIAL);
                return true;
            } catch (AdException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Same flow as loadAmNewBanner, including the deferred rule, but reported as AM_BANNER.
         */
        private boolean loadAmBanner(final AmBannerAd bannerAd) {
            if(bannerAd == null){
                return false;
            }

            try {
                if(bannerAd.isLoading()){
                    return false;
                }
            } catch (AdException e) {
                e.printStackTrace();
            }

            bannerAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    MediationAdLoader.this.onAdClosed(AdType.AM_BANNER);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    onAdLoadFailed(AdType.AM_BANNER,errorCode);
                    index++;
                    if(!tryNext()){
                        onAllFailed();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    MediationAdLoader.this.onAdClicked(AdType.AM_BANNER);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if(deferred && currentAd instanceof AmBannerAd){
                        onAdDeferred(AdType.AM_BANNER);
                    }else {
                        currentAd = bannerAd;
                        dispatchLoaded(AdType.AM_BANNER);
                    }
                }
            });
            try {
                bannerAd.load();
                onAdRequested(AdType.AM_BANNER);
                return true;
            } catch (AdException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Two listeners are set: load failures arrive through the AdListener and drive the
         * waterfall, while loads arrive through the NativeAdListener, whose failure callback is
         * empty and so never advances the index.
         */
        private boolean loadAmNative(final AdmobNativeItem nativeItem) {
            if(nativeItem == null){
                return false;
            }
            try {
                nativeItem.setAdListener(new AdListener(){
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        onAdLoadFailed(AdType.AM_NATIVE,errorCode);
                        index++;
                        if(!tryNext()){
                            onAllFailed();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        MediationAdLoader.this.onAdClicked(AdType.AM_NATIVE);
                    }
                });
                nativeItem.setListener(new NativeAdListener(){

                    @Override
                    public void onNativeLoaded(BaseNativeAd ad) {
                        currentAd = ad;
                        dispatchLoaded(AdType.AM_NATIVE);
                    }

                    @Override
                    public void onNativeFailed(BaseNativeAd ad, int code, String msg) {
                    }

                    @Override
                    public void onNativeClicked(BaseNativeAd ad) {

                    }

                    @Override
                    public void onNativeImpression(BaseNativeAd ad) {

                    }

                    @Override
                    public void onNativeError(BaseNativeAd ad, String errorText) {

                    }
                });
                // The catch covers any Exception from setting listeners or loading, which returns
                // false with the index unchanged.
                nativeItem.load();
                onAdRequested(AdType.AM_NATIVE);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Same two-listener setup as loadAmNative for the unified native item, but only
         * AdException is caught here.
         */
        private boolean loadAmNewNative(final AdmobUnifiedNativeItem nativeItem) {
            if(nativeItem == null){
                return false;
            }
            try {
                nativeItem.setAdListener(new AdListener(){
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        onAdLoadFailed(AdType.AM_NEW_NATIVE,errorCode);
                        index++;
                        if(!tryNext()){
                            onAllFailed();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        MediationAdLoader.this.onAdClicked(AdType.AM_NEW_NATIVE);
                    }
                });
                nativeItem.setListener(new NativeAdListener(){

                    @Override
                    public void onNativeLoaded(BaseNativeAd ad) {
                        currentAd = ad;
                        dispatchLoaded(AdType.AM_NEW_NATIVE);
                    }

                    @Override
                    public void onNativeFailed(BaseNativeAd ad, int code, String msg) {
                    }

                    @Override
                    public void onNativeError(BaseNativeAd ad, String errorText) {

                    }

                    @Override
                    public void onNativeClicked(BaseNativeAd ad) {

                    }

                    @Override
                    public void onNativeImpression(BaseNativeAd ad) {

                    }
                });
                nativeItem.load();
                onAdRequested(AdType.AM_NEW_NATIVE);
                return true;
            } catch (AdException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Entries of type DaNativeAd are loaded here as plain BaseNativeAd and reported as DA_NATIVE.
         */
        private boolean loadDaNative(final BaseNativeAd dt) {
            if(dt == null){
                return false;
            }
            try {
                dt.setListener(new NativeAdListener() {
                    @Override
                    public void onNativeLoaded(final BaseNativeAd ad) {
                        currentAd = ad;
                        dispatchLoaded(AdType.DA_NATIVE);
                    }

                    @Override
                    public void onNativeFailed(final BaseNativeAd ad, final int code, final String msg) {
                        // Same failure flow as the other loaders: report the code, advance, and
                        // call onAllFailed if nothing further starts.
                        onAdLoadFailed(AdType.DA_NATIVE,code);
                        index++;
                        if(!tryNext()){
                            onAllFailed();
                        }
                    }

                    @Override
                    public void onNativeClicked(final BaseNativeAd ad) {
                        onAdClicked(AdType.DA_NATIVE);
                    }

                    @Override
                    public void onNativeImpression(final BaseNativeAd ad) {
                    }

                    @Override
                    public void onNativeError(final BaseNativeAd ad, final String errorText) {

                    }
                });
                dt.load();
                onAdRequested(AdType.DA_NATIVE);
                return true;
            } catch (AdException e) {
                e.printStackTrace();
            }
            return false;
        }


    }

    /**
     * Default layout resource for Mopub native cards; subclasses may override it to change what
     * loadMpNative sets.
     */
    protected int getCardLayout() {
        return R.layout.small_mp_card_layout;
    }

    /**
     * Video counterpart of getCardLayout, also set on Mopub native items before they load.
     */
    protected int getVideoCardLayout() {
        return R.layout.small_mp_video_ad_card_layout;
    }
}
