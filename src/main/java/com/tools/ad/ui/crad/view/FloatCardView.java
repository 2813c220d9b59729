/*
 * A small native ad card that swaps in the app-unlock card layout and a cover transform with no
 * rounded corners.
 */
package com.tools.ad.ui.crad.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ad.config.R;
import com.ad.config.BitmapTransform;
import com.ad.config.CoverBitmapTransform;
import com.hm.adsui.card.SmallNativeAdCardView;

public class FloatCardView extends SmallNativeAdCardView {

    public FloatCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_app_unlock_card_layout;
    }

    @Override
    public BitmapTransform getCoverBitmapTransform() {
        // Builds a new transform on each call with all four rounding flags off and no explicit
        // size.
        CoverBitmapTransform transform = new CoverBitmapTransform(mContext);
        transform.setRoundTopLeft(false);
        transform.setRoundTopRight(false);
        transform.setRoundBottomLeft(false);
        transform.setRoundBottomRight(false);
        return transform;
    }
}
