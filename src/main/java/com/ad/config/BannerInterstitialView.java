/*
 * Shows a banner ad inside a full-screen AdWindow layout and reports shown and closed events to an
 * optional AdViewListener. show inflates the layout, puts the banner's view into the container,
 * wires the close button and notifies the listener on the first pre-draw. close reports onAdClosed
 * and drops view references, while release tears down the same way without the callback.
 */
package com.ad.config;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 *
 *@Description: 横幅广告变全屏展示
 */
public class BannerInterstitialView extends AdWindow {
    private AdInfo currentAd;
    private View adView;
    private FrameLayout container;
    private AdViewListener listener;

    public BannerInterstitialView(Context context) {
        super(context);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Null info returns without showing anything; a null banner still shows the layout with an
     * empty container.
     */
    public void show(AdInfo adInfo, AmBannerAd am) {
        if (adInfo == null)
            return;

        currentAd = adInfo;

        adView = View.inflate(context, R.layout.ad_activity_banner_to_interstitial, null);
        container = adView.findViewById(R.id.layout_ad_container);

        //推荐文案添加
        String per = (98 - new Random().nextInt(10)) + context.getResources().getString(R.string.ad_user_recommend);
        TextView tvRecomment = adView.findViewById(R.id.tv_recommend_title);
        tvRecomment.setText(per);


        if (am != null) {
            // Adding a view that already has a parent throws IllegalStateException; the catch
            // keeps the window up without the ad.
            try {
                container.addView(am.getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        adView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes onAdShown fire only once, and returning false
                // cancels this first drawing pass.
                adView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (listener != null)
                    listener.onAdShown(currentAd);
                return false;
            }
        });

        showContent(adView);
    }

    @Override
    public void close() {
        // The listener fires on every call, while nulling container keeps a second close from
        // clearing views again.
        super.close();
        if (listener != null)
            listener.onAdClosed(currentAd);
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        adView = null;
    }

    /**
     * Same teardown as close minus onAdClosed, for discarding the window without reporting a
     * close.
     */
    public void release() {
        super.close();

        if (container != null) {
            container.removeAllViews();
            container = null;
        }

        adView = null;
    }
}
