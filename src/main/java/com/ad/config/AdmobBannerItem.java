/*
 * Builds the older banner by reusing the new banner class under the "am" source tag.
 */
package com.ad.config;

import android.content.Context;

/** AdMob banner of the older kind (AM_BANNER). */
public class AdmobBannerItem extends AdmobNewBannerItem {

    public AdmobBannerItem(Context context, String unitId) {
        super(context, "am", unitId);
    }
}
