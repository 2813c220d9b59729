/*
 * A list-item card offered while neither automatic cache cleaning nor automatic memory cleaning is
 * on. bindView fills the ListItemCardBuilder holder with a fixed icon and fixed texts, and sets a
 * click handler on the whole card view. A click turns both automatic options on through the
 * scheduler, shows a long toast and removes the card at its bound position. It then sends a click
 * event whose label carries the placement's source id. The holder kept from the last bind is read
 * at click time to choose the event label.
 */
package com.ad.config;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.tools.cleanmaster.CleanApplication;

import java.util.Locale;

public class AutoCleanCard extends Card {

    private ListItemCardBuilder mItem;

    public AutoCleanCard(AdPlacement activity, int pos) {
        super(activity, pos);
    }

    @Override
    public CardKind getCardType() {
        return CardKind.AUTO_CLEAN;
    }

    @Override
    public boolean shouldShow(AdPlacement entry) {
        // The card is hidden as soon as either flag is on; for example, cache on and memory off
        // gives false.
        return !(FeatureFlags.AUTO_CACHE.isEnabled() || FeatureFlags.AUTO_MEMORY.isEnabled());
    }

    @Override
    public String getKey() {
        return CardKey.AUTO_CLEAN.key;
    }

    @Override
    public void bindView(final Activity context, CardBuilder builder, final CardAdapter adapter, final int position) {
        super.bindView(context, builder, adapter, position);
        // Kept so that enableAutoClean can read the placement entry; the cast holds because
        // CardKind.AUTO_CLEAN builds a ListItemCardBuilder.
        mItem = (ListItemCardBuilder) builder;
        mItem.logoIcon.setImageResource(R.drawable.card_func_auto);
        mItem.smallLogoIcon.setVisibility(View.GONE);
        mItem.titleView.setText(context.getString(R.string.item_card_smart_clean_title));
        mItem.descView.setText(context.getString(R.string.item_card_smart_clean_desc));
        mItem.executeView.setText(R.string.screen_card_btn_txt);
        mItem.adCornerIcon.setVisibility(View.GONE);
        mItem.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableAutoClean(context, adapter, position);
            }
        });
    }

    private void enableAutoClean(Activity context, CardAdapter adapter,
                                 int position) {
        // Both options are set before the card is removed, so a later shouldShow call sees them
        // enabled and returns false.
        app.getAutoCleanScheduler().setAutoOption(FeatureFlags.AUTO_CACHE, true);
        app.getAutoCleanScheduler().setAutoOption(FeatureFlags.AUTO_MEMORY, true);

        ToastHelper.makeText(CleanApplication.getAppContext(), context.getString(R.string.auto_clean_enable_toast),
                Toast.LENGTH_LONG).show();
        adapter.removeCard(position);
        // On the trash-completed placement during first launch, the label gets the "_first"
        // suffix: source id 3 gives "card_3_smart_clean_first", and otherwise
        // "card_3_smart_clean".
        if (mItem.entry == AdPlacement.HOME_TRASH_COMPLETED
                && app.getLaunchState().isFirstLaunch()) {
            AnalyticsEvents.sendEvent(app, "fun", "click", String.format(
                    Locale.ENGLISH, "card_%s_smart_clean_first", String
                            .valueOf(mItem.entry.getSourceId())));
        } else {
            AnalyticsEvents.sendEvent(app, "fun", "click", String.format(
                    Locale.ENGLISH, "card_%s_smart_clean", String
                            .valueOf(mItem.entry.getSourceId())));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
