/*
 * Native item whose load always reports no fill through BaseNativeAd.postNoFill; the two layout
 * setters keep nothing.
 */
package com.ad.config;

/** MoPub native ad; the network's SDK is not in this build, so every load reports a failure. */
public class MopubNativeItem extends BaseNativeAd {

    public MopubNativeItem(String unitId) {
        // Hands the source tag "mp" and the unit id to BaseNativeAd.
        super("mp", unitId);
    }

    /** Layout the network would render this ad into. */
    public void setCardLayout(int layoutId) {
    }

    public void setVideoCardLayout(int layoutId) {
    }

    @Override
    public void load() {
        postNoFill();
    }
}
