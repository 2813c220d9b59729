/*
 * Card event hooks with empty bodies, so a subclass overrides only the events it cares about and
 * ignores the rest.
 */
package com.ad.config;

/** Events of a native-ad card; override the ones needed. */
public abstract class NativeCardListener {

    /** The card was drawn for the first time. */
    public void onAdShow(AdInfo adInfo) {
    }

    public void onAdClick(AdInfo adInfo, int position) {
    }

    /** The card's close control was pressed. */
    public void onAdClose(AdInfo adInfo) {
    }
}
