/*
 * A function card that promotes battery saving. The button and the whole card view share one
 * handler, which opens the function guide page with BATTERY or BATTERYOVER, sends a "card_power"
 * event and, on the trash-completed placement, posts a delayed first-page-scan message. The holder
 * kept from the last bind supplies the placement entry read at click time.
 */
package com.ad.config;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tools.cleanmaster.ui.activity.FunctionPageGuideActivity;

/**
 * 省电卡片
 */
public class PowerCard extends Card {

    /**
     * Holder from the latest bind; openPowerPage reads its entry.
     */
    private FuncCardBuilder mPower;

    public PowerCard(AdPlacement entry, int index) {
        super(entry, index);
    }

    @Override
    public CardKind getCardType() {
        return CardKind.POWER;
    }

    @Override
    public boolean shouldShow(AdPlacement entry) {
        return true;
    }

    @Override
    public void bindView(final Activity activity, CardBuilder builder,
                         final CardAdapter adapter, final int position) {
        super.bindView(activity, builder, adapter, position);
        mPower = (FuncCardBuilder) builder;
        mPower.logoIcon.setImageResource(R.drawable.card_func_power);
        mPower.titleView.setText(activity
                .getString(R.string.function_battery_icon_text));
        mPower.descView.setText(activity
                .getString(R.string.function_battery_icon_desc));
        mPower.executeView.setText(R.string.battery_low_btn);
        mPower.executeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPowerPage(activity, position);
            }
        });
        mPower.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPowerPage(activity, position);
            }
        });
    }

    @Override
    public String getKey() {
        return CardKey.POWER.key;
    }

    private void openPowerPage(Activity activity, int position) {
        FunctionItem data;
        // When FunctionChecker reports BATTERY ready, the page receives BATTERY; otherwise it
        // receives BATTERYOVER.
        if (FunctionChecker.isReady(app, FunctionItem.BATTERY)) {
            data = FunctionItem.BATTERY;
        } else {
            data = FunctionItem.BATTERYOVER;
        }
        Intent intent = new Intent(activity, FunctionPageGuideActivity.class);
        intent.putExtra(FunctionPageGuideActivity.EXTRA_ITEM, data.toString());

        // Request code 1000 is the same one BoosterCard and CoolerCard use.
        activity.startActivityForResult(intent, 1000);

        AnalyticsEvents.sendEvent(app, "fun", "click", "card_power");

        // msg_show_first_page_scan is posted 1000 ms later only for the trash-completed placement;
        // the event above is sent on every placement.
        if (mPower.entry == AdPlacement.HOME_TRASH_COMPLETED) {
            app.postMessageDelayed(
                    R.id.msg_show_first_page_scan, 1000);
        }
    }

}
