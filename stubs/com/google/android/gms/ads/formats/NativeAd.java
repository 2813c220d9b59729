// Stand-in for the Google Mobile Ads SDK (NativeAd.Image), used because the SDK is not on Maven Central.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {

    /**
     * This stub has only getDrawable, while the real Image also has getUri and getScale.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
