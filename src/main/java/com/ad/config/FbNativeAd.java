/*
 * Passes the network tag "fb" and the unit id to BaseNativeAd; load goes straight to postNoFill
 * without any request.
 */
package com.ad.config;

/** Facebook native ad; the network's SDK is not in this build, so every load reports a failure. */
public class FbNativeAd extends BaseNativeAd {

    public FbNativeAd(String unitId) {
        super("fb", unitId);
    }

    @Override
    public void load() {
        postNoFill();
    }
}
