/*
 * Keeps the common card's binding and events unchanged and swaps only the layout resource.
 */
package com.hm.adsui.card;

import android.content.Context;

import com.ad.config.R;

/** The small native card; the card flavours of the placements extend it. */
public class SmallNativeAdCardView extends CommonNativeAdCardView {

    public SmallNativeAdCardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.small_mp_card_layout;
    }
}
