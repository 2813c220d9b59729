/*
 * Asks active users who have not rated yet to rate the app, with text that quotes the total size
 * cleaned so far. A tap on the button or on the card sends an event, and without a network
 * connection it only shows a toast. With a network connection it marks the user as rated, opens
 * the store's rate page, sends a local "go_rate" broadcast and notifies RateTracker. If opening
 * the page throws, it shows a short toast instead of the last two steps.
 */
package com.ad.config;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.tools.cleanmaster.CleanApplication;

public class RateCard extends Card {

    private boolean firstBind = true;

    private RateCardBuilder holder;

    public RateCard(AdPlacement entry, int index) {
        super(entry, index);
    }

    @Override
    public CardKind getCardType() {
        return CardKind.RATE;
    }

    @Override
    public boolean shouldShow(AdPlacement entry) {
        // Both conditions must hold: isActiveUser is true and hasRated is false.
        return app.getConfig().isActiveUser() && !PrefsHelper.hasRated(app);
    }

    @Override
    public void bindView(final Activity activity, CardBuilder builder, final CardAdapter adapter, final int position) {
        super.bindView(activity, builder, adapter, position);
        holder = (RateCardBuilder) builder;

        // The cleaned size is formatted by SizeFormatter, inserted into the string, and the result
        // is parsed as HTML.
        holder.contentView.setText(Html.fromHtml(activity.getString(
                R.string.rate_cars_text, SizeFormatter.format(CleanStats
                        .getCleanedSize(CleanApplication.getAppContext())))));
        holder.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRateClick(activity, position);
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRateClick(activity, position);
            }
        });

    }

    @Override
    public String getKey() {
        return CardKey.RATE.key;
    }

    private void onRateClick(Activity context, int position) {

        AnalyticsEvents.sendEvent(app, "fun", "click", "card_rating");

        //没有网络时提示，有网络跳转
        if (!PermissionUtil.isNetworkAvailable(context)) {
            // Nothing is marked in this case, so the card can still be shown later.
            ToastHelper.makeText(CleanApplication.getAppContext(), R.string.recommend_network_message, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // 点击后将评分设置为已评分（不管有没有跳转成功）
            PrefsHelper.markRated(CleanApplication.getAppContext());
            // If this throws, for example when no store app handles the intent, the broadcast and
            // onRated are skipped, but the rated mark set just before stays.
            context.startActivity(MarketHelper.getRateIntent(context));

            // The local broadcast reaches only receivers registered with LocalBroadcastManager in
            // this app.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("go_rate"));
            RateTracker.getInstance().onRated();
        } catch (Exception e) {
            Toast.makeText(context,
                    R.string.mark_dialog_market_not_found,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
