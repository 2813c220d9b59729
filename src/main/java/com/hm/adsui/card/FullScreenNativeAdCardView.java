/*
 * Keeps the common card's binding and swaps the layout. Touch-mode focusability, set in the
 * constructor, lets the request on each window attach take focus.
 */
package com.hm.adsui.card;

import android.content.Context;

import com.ad.config.R;

/** A native ad shown full screen, with a close control. It takes the focus so key presses reach it. */
public class FullScreenNativeAdCardView extends CommonNativeAdCardView {

    public FullScreenNativeAdCardView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_full_screen_card_layout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }
}
