/*
 * A small native card that keeps the parent's layout, because getLayoutId is not overridden, and
 * only fixes the cover to square corners and a set size.
 */
package com.tools.ad.ui.crad.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ad.config.BitmapTransform;
import com.ad.config.CoverBitmapTransform;
import com.ad.config.DensityUtil;
import com.hm.adsui.card.SmallNativeAdCardView;

public class SwipeReplaceCardView extends SmallNativeAdCardView {

    public SwipeReplaceCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public BitmapTransform getCoverBitmapTransform() {
        CoverBitmapTransform transform = new CoverBitmapTransform(mContext);
        transform.setRoundTopLeft(false);
        transform.setRoundTopRight(false);
        transform.setRoundBottomLeft(false);
        transform.setRoundBottomRight(false);
        // The cover is 187dp high and the screen width minus 40dp wide. At a density of 3 on a
        // 1080px-wide screen, that gives 1080 − 120 = 960px by about 561px.
        transform.setHeight(DensityUtil.dip2px(mContext,187.0F));
        transform.setWidth(DensityUtil.getScreenWidth(mContext)-DensityUtil.dip2px(mContext,40.0F));
        return transform;
    }
}
