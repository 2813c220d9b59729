// Stand-in for the Google Mobile Ads SDK (MobileAds), used because the SDK is not on Maven Central.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The stand-in has nothing to start. */
    public static void initialize(Context context) {
    }
}
