/*
 * A small native card on the common layout whose cover is square-cornered and sized to a fixed
 * height and a near screen-wide width.
 */
package com.tools.ad.ui.crad.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ad.config.R;
import com.ad.config.BitmapTransform;
import com.ad.config.CoverBitmapTransform;
import com.ad.config.DensityUtil;
import com.hm.adsui.card.SmallNativeAdCardView;

public class DapReplaceCardView extends SmallNativeAdCardView {

    public DapReplaceCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_common_card_layout;
    }

    @Override
    public BitmapTransform getCoverBitmapTransform() {
        CoverBitmapTransform transform = new CoverBitmapTransform(mContext);
        transform.setRoundTopLeft(false);
        transform.setRoundTopRight(false);
        transform.setRoundBottomLeft(false);
        transform.setRoundBottomRight(false);
        // The height is 167dp, and the width is the screen width minus 10dp. At a density of 3 on
        // a 1080px-wide screen, that comes to 1080 − 30 = 1050px wide and about 501px high.
        transform.setHeight(DensityUtil.dip2px(mContext,167.0F));
        transform.setWidth(DensityUtil.getScreenWidth(mContext)- DensityUtil.dip2px(mContext,10.0F));
        return transform;
    }
}
