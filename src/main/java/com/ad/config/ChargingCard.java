/*
 * A card that offers the smart charging screen. It is shown only while the charging screen toggle
 * is off. A tap on the button or on the card turns the toggle on, shows a long toast, removes the
 * card at its bound position and sends a "card_smart_charging" event. Because the toggle is then
 * on, shouldShow returns false for this card afterwards.
 */
package com.ad.config;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.tools.cleanmaster.CleanApplication;

public class ChargingCard extends Card {

    public ChargingCard(AdPlacement entry, int index) {
        super(entry, index);
    }

    @Override
    public CardKind getCardType() {
        return CardKind.CHARGING;
    }

    @Override
    public boolean shouldShow(AdPlacement entry) {

        /**
         * 充电屏保未开启时才展示智能充电数据卡片
         */
        boolean on = !app.getConfig().getToggles().isChargingScreenEnabled();

        return on;
    }

    @Override
    public String getKey() {
        return CardKey.CHARGING.key;
    }

    @Override
    public void bindView(final Activity activity, CardBuilder builder, final CardAdapter adapter, final int position) {
        super.bindView(activity, builder, adapter, position);

        // The cast holds because CardKind.CHARGING maps to ListItemCardBuilder.
        final ListItemCardBuilder holder = (ListItemCardBuilder) builder;
        holder.logoIcon.setImageResource(R.drawable.card_func_charging);
        holder.titleView.setText(R.string.charge_status_title);
        // The description resource is parsed as HTML, so markup in the string shows as styled
        // text.
        holder.descView.setText(Html.fromHtml(activity
                .getString(R.string.charge_status_content)));
        holder.executeView.setText(R.string.screen_card_btn_txt);
        holder.executeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCharging(activity, adapter, position);
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCharging(activity, adapter, position);
            }
        });
    }

    private void enableCharging(Activity context, CardAdapter adapter,
                                int position) {
        /**
         * 此处其实就是调用开启充电屏保，当用户点击屏保卡片就相当于开启了屏保功能
         */
        app.getConfig().getToggles().setChargingScreenEnabled(true);
        ToastHelper.makeText(CleanApplication.getAppContext(), context
                        .getString(R.string.charge_status_enable_toast),
                Toast.LENGTH_LONG).show();
        // Removal uses the position captured when the card was bound, not the card's current
        // index.
        adapter.removeCard(position);
        AnalyticsEvents.sendEvent(app, "fun", "click", "card_smart_charging");
    }
}
