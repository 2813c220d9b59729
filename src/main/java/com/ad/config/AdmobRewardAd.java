/*
 * Same rewarded video flow as its parent, only reported under the source "am" instead of "am_new".
 */
package com.ad.config;

import android.content.Context;

/** AdMob rewarded video of the older kind (AM_REWARD). */
public class AdmobRewardAd extends AdmobNewRewardAd {

    public AdmobRewardAd(Context context, String unitId) {
        super(context, "am", unitId);
    }
}
