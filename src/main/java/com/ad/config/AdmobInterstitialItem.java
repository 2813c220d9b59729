/*
 * Reuses the new interstitial class under the "am" source tag, so AdConfig.destroy reaches it
 * through that parent.
 */
package com.ad.config;

import android.content.Context;

/** AdMob interstitial of the older kind (AM_INTERSTITIAL). */
public class AdmobInterstitialItem extends AdmobNewInterstitialItem {

    public AdmobInterstitialItem(Context context, String unitId) {
        super(context, "am", unitId);
    }
}
