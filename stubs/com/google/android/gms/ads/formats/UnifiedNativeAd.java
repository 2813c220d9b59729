// Stand-in for the Google Mobile Ads SDK (UnifiedNativeAd): a placeholder ad with text and solid images.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final Context context;
    private final String unitId;
    private AdListener listener;

    /**
     * Here every getter returns fixed placeholder content built in this class, unlike the real
     * abstract class, whose content the SDK fills from the served ad.
     */
    public UnifiedNativeAd(Context context, String unitId, AdListener listener) {
        this.context = context;
        this.unitId = unitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Test Ad";
    }

    public String getBody() {
        return "Placeholder ad for unit " + unitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return image(96, 96, Color.rgb(251, 188, 5));
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(image(320, 180, Color.rgb(52, 168, 83)));
    }

    public void performClick(Bundle clickData) {
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdLeftApplication();
        }
    }

    public void destroy() {
        listener = null;
    }

    private NativeAd.Image image(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }
}
