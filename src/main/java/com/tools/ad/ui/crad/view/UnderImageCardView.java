/*
 * A small native ad card that changes only the layout, to the under-image card layout. Its cover
 * and icon transforms stay those of SmallNativeAdCardView.
 */
package com.tools.ad.ui.crad.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ad.config.R;
import com.hm.adsui.card.SmallNativeAdCardView;

public class UnderImageCardView extends SmallNativeAdCardView {

    public UnderImageCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_under_image_card_layout;
    }
}
