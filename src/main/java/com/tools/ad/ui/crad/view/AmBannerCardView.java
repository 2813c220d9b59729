/*
 * A LinearLayout that inflates the banner card layout once in every constructor, and that hosts
 * one banner view in its am_ad_container through setAdView.
 */
package com.tools.ad.ui.crad.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ad.config.R;

public class AmBannerCardView extends LinearLayout {

    public AmBannerCardView(Context context) {
        super(context);
        initView(context);
    }

    public AmBannerCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AmBannerCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with a null root, so its own root layout parameters are dropped and
     * replaced by MATCH_PARENT width and WRAP_CONTENT height. removeAllViews keeps exactly one
     * inflated child.
     */
    private void initView(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.ad_am_banner_card_layout, null);
        removeAllViews();
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces any previous banner. The caller must detach adView from an old parent first,
     * because addView throws if the view still has one.
     */
    public void setAdView(View adView){
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.am_ad_container);
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }
}
