/*
 * Loads one unified native ad through an AdLoader and copies its headline, body, button text, icon
 * and first image into the BaseNativeAd fields that the app's cards read. A successful load is
 * reported to the NativeAdListener. Failures reach only the AdListener given before load.
 * performClick and destroy act on the SDK ad kept from the last successful load.
 */
package com.ad.config;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

/** AdMob unified native ad (AM_NEW_NATIVE); load failures and clicks arrive on the AdListener. */
public class AdmobUnifiedNativeItem extends BaseNativeAd {

    private final Context context;
    private AdListener adListener;
    private AdLoader loader;
    private UnifiedNativeAd nativeAd;

    public AdmobUnifiedNativeItem(Context context, String unitId) {
        this(context, "am_new", unitId);
    }

    protected AdmobUnifiedNativeItem(Context context, String source, String unitId) {
        super(source, unitId);
        this.context = context;
    }

    /**
     * The AdListener is read when load builds the loader, so it must be set before load to take
     * effect.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void load() {
        loader = new AdLoader.Builder(context, unitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Kept so that performClick and destroy act on this ad.
                        nativeAd = ad;
                        title = ad.getHeadline();
                        body = ad.getBody();
                        callToAction = ad.getCallToAction();
                        // The icon and cover stay null when the ad has none; when there are
                        // several images, only the first becomes the cover.
                        icon = ad.getIcon() == null ? null : ad.getIcon().getDrawable();
                        List<NativeAd.Image> images = ad.getImages();
                        cover = images == null || images.isEmpty() ? null : images.get(0).getDrawable();
                        if (listener != null) {
                            listener.onNativeLoaded(AdmobUnifiedNativeItem.this);
                        }
                    }
                })
                .withAdListener(adListener)
                .build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void performClick() {
        // This overrides the base class, so the click goes to the SDK and the NativeAdListener's
        // onNativeClicked is not called here.
        if (nativeAd != null) {
            nativeAd.performClick(null);
        }
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
