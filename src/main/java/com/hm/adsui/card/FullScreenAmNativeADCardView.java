/*
 * Differs from the common card only in its layout and focus. It is made focusable in touch mode at
 * construction, so the focus request on every attach to a window can succeed.
 */
package com.hm.adsui.card;

import android.content.Context;

import com.ad.config.R;

/** An AdMob native ad shown full screen, with its attribution and a close control. It takes the focus so key presses reach it. */
public class FullScreenAmNativeADCardView extends CommonNativeAdCardView {

    public FullScreenAmNativeADCardView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_full_screen_am_card_layout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }
}
