/*
 * Reuses the unified native class under the "am" source tag for the older native kind.
 */
package com.ad.config;

import android.content.Context;

/** AdMob native ad of the older kind (AM_NATIVE). */
public class AdmobNativeItem extends AdmobUnifiedNativeItem {

    public AdmobNativeItem(Context context, String unitId) {
        super(context, "am", unitId);
    }
}
