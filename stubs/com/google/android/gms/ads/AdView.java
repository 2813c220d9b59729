// Stand-in for the Google Mobile Ads SDK (AdView): fills a plain placeholder when its unit id is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * No ad size is needed here, while the real AdView throws if loadAd runs before its size and
     * unit id are set.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdRequest.answer(adUnitId, new Runnable() {
            @Override
            public void run() {
                loading = false;
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("Test Ad " + adUnitId);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.rgb(66, 133, 244));
                text.setGravity(Gravity.CENTER);
                text.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdOpened();
                            adListener.onAdLeftApplication();
                        }
                    }
                });
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
        adListener = null;
    }
}
