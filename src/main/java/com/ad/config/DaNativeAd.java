/*
 * Passes the network tag "da" and the unit id to BaseNativeAd; load goes straight to postNoFill
 * without any request.
 */
package com.ad.config;

/** DA native ad; the network's SDK is not in this build, so every load reports a failure. */
public class DaNativeAd extends BaseNativeAd {

    public DaNativeAd(String unitId) {
        super("da", unitId);
    }

    @Override
    public void load() {
        postNoFill();
    }
}
