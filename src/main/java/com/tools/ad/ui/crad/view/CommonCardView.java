/*
 * A small native ad card that uses the common card layout, a square-cornered cover transform and
 * an icon transform in place of the parent's defaults.
 */
package com.tools.ad.ui.crad.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ad.config.R;
import com.ad.config.BitmapTransform;
import com.ad.config.CoverBitmapTransform;
import com.ad.config.IconBitmapTransform;
import com.hm.adsui.card.SmallNativeAdCardView;

public class CommonCardView extends SmallNativeAdCardView {

    public CommonCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_common_card_layout;
    }

    @Override
    public BitmapTransform getCoverBitmapTransform() {
        // A new transform is built on every call with all four corner-rounding flags off. With no
        // size set, the cover keeps whatever size CoverBitmapTransform uses by default.
        CoverBitmapTransform transform = new CoverBitmapTransform(mContext);
        transform.setRoundTopLeft(false);
        transform.setRoundTopRight(false);
        transform.setRoundBottomLeft(false);
        transform.setRoundBottomRight(false);
        return transform;
    }

    @Override
    public BitmapTransform getIconBitmapTransform() {
        // Overrides the icon transform with IconBitmapTransform built on the same context.
        return new IconBitmapTransform(mContext);
    }
}
