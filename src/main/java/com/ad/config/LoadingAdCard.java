/*
 * Shows an ad that the placement's controller already holds; the card counts as visible only while
 * the controller has a current ad. bindView builds the ad view once per holder, wrapping banner ad
 * views in a card view, and moves it into the holder's ad layout unless it is already there.
 * onDestroy releases the controller.
 */
package com.ad.config;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.tools.ad.ui.crad.view.AmBannerCardView;

/**
 * 广告加载过程中的广告卡片
 */
public class LoadingAdCard extends BaseCard {

    public LoadingAdCard(AdPlacement entry, int index) {
        super(entry, index);
    }

    @Override
    public boolean shouldShow(AdPlacement placement) {
        // Reads the card's own entry; the placement parameter is not used.
        return entry.getController().getCurrentAd() != null;
    }

    @Override
    public String getKey() {
        return CardKey.LOADING_AD.key;
    }

    @Override
    public CardKind getCardType() {
        return CardKind.LOADING_AD;
    }

    @Override
    public void bindView(Activity context, CardBuilder builder,
                         CardAdapter adapter, int position) {
        super.bindView(context, builder, adapter, position);

        LoadingAdCardBuilder holder = (LoadingAdCardBuilder) builder;

        // Built once per holder and reused on later binds of the same holder.
        if (holder.loadingView == null) {
            // If the controller has no ad view yet, loadingView stays null and the layout is left
            // untouched.
            View adView = holder.entry.getController().getAdView();
            if (adView != null) {
                // AdView 需要包在卡片视图中展示
                if (adView instanceof AdView) {
                    AmBannerCardView banner = new AmBannerCardView(context
                            .getApplicationContext());
                    banner.setAdView(adView);
                    holder.loadingView = banner;
                } else {
                    holder.loadingView = adView;
                }
            }
        }

        // Skips the remove-and-add when loadingView is already a child, so a rebind leaves the
        // attached ad as it is. A view still held by an earlier layout leaves that one first.
        if (holder.loadingView != null && !isAdAttached(holder)) {
            if (holder.loadingView.getParent() != null) {
                ((ViewGroup) holder.loadingView.getParent()).removeView(holder.loadingView);
            }
            // Any other child is cleared first, so the ad is the only view in adLayout.
            holder.adLayout.removeAllViews();
            holder.adLayout.addView(holder.loadingView);
        }
    }

    private boolean isAdAttached(LoadingAdCardBuilder holder) {
        // indexOfChild returns -1 when loadingView is not a direct child of adLayout.
        return holder.adLayout.indexOfChild(holder.loadingView) != -1;
    }

    @Override
    public void onDestroy() {
        // Releases the placement controller in place of calling Card's onDestroy.
        entry.getController().release();
    }
}
