/*
 * Turns a placement's scene rules and its list of ad items into one config. It creates a concrete
 * ad for each recognised source and type pair and keeps the ads in list order. The rules land in
 * the inherited AdInfo fields, so isEnabled depends on them. destroy calls destroy on the ad kinds
 * that have it and keeps the list, so those ads can load again.
 */
package com.ad.config;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One placement's config: its rules and the ordered waterfall of ads to try. */
public class AdConfig extends AdInfo {

    /**
     * Holds the ads in the order of the items array; only parse adds to the list, and getAds
     * returns this same list rather than a copy.
     */
    private final List<Ad> ads = new ArrayList<>();

    /**
     * Builds a placement's config from its entry in the scene config (rules; null leaves the
     * switch off) and its entry in the ad config (items like {"source":"am","type":"banner","id":"..."}).
     */
    public static AdConfig parse(Context context, JSONObject rules, JSONArray items) {
        AdConfig config = new AdConfig();
        // With no rules every field stays 0, so the switch is off and isEnabled is false even when
        // items exist.
        if (rules != null) {
            config.switchValue = rules.optInt("switch", 0);
            config.delayHours = rules.optInt("delay_hours", 0);
            // Hours can be fractional, for example 0.5 for thirty minutes, so they are read as
            // doubles.
            config.intervalHours = (float) rules.optDouble("interval_hours", 0);
            config.maxDailyCount = rules.optInt("max_daily", 0);
            config.refreshHours = (float) rules.optDouble("refresh_hours", 0);
        }
        // A null items array yields a config with no ads; entries that are not objects, or that
        // name an unknown pair, are skipped without changing the order of the rest.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            Ad ad = item == null ? null : createAd(context, item.optString("source"),
                    item.optString("type"), item.optString("id"));
            if (ad != null) {
                config.ads.add(ad);
            }
        }
        return config;
    }

    private static Ad createAd(Context context, String source, String type, String id) {
        // The key joins source and type with a colon: source am_new and type native give
        // "am_new:native" and an AdmobUnifiedNativeItem. A missing field reads as an empty string
        // and matches no case.
        switch (source + ":" + type) {
            case "am:banner":
                return new AdmobBannerItem(context, id);
            case "am:interstitial":
                return new AdmobInterstitialItem(context, id);
            case "am:native":
                return new AdmobNativeItem(context, id);
            case "am:reward":
                return new AdmobRewardAd(context, id);
            case "am_new:banner":
                return new AdmobNewBannerItem(context, id);
            case "am_new:interstitial":
                return new AdmobNewInterstitialItem(context, id);
            case "am_new:native":
                return new AdmobUnifiedNativeItem(context, id);
            case "am_new:reward":
                return new AdmobNewRewardAd(context, id);
            case "fb:native":
                return new FbNativeAd(id);
            case "mp:banner":
                return new MopubBannerItem(id);
            case "mp:native":
                return new MopubNativeItem(id);
            case "mp:interstitial":
                return new MopubInterstitialItem(id);
            case "ft:interstitial":
                return new FltInterstitialItem(id);
            case "ft:reward":
                return new FltRewardAd(id);
            case "da:native":
                return new DaNativeAd(id);
            default:
                return null;
        }
    }

    public List<Ad> getAds() {
        return ads;
    }

    /** Frees what the loaded items hold; they can be loaded again afterwards. */
    public void destroy() {
        for (Ad ad : ads) {
            // Only these three types and their subclasses, which include AdmobBannerItem and
            // AdmobInterstitialItem, get destroy called; any other ad is left as it is.
            if (ad instanceof BaseNativeAd) {
                ((BaseNativeAd) ad).destroy();
            } else if (ad instanceof AdmobNewBannerItem) {
                ((AdmobNewBannerItem) ad).destroy();
            } else if (ad instanceof AdmobNewInterstitialItem) {
                ((AdmobNewInterstitialItem) ad).destroy();
            }
        }
    }
}
