/*
 * A function card that promotes CPU cooling. The button and the whole card view share one handler,
 * which opens the function guide page with CPUCOOL or CPUOVER depending on
 * FunctionChecker.isCpuReady. It sends a "card_cooler" event, and on the trash-completed placement
 * it also posts a delayed first-page-scan message. The holder kept from the last bind supplies the
 * placement entry read at click time.
 */
package com.ad.config;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tools.cleanmaster.ui.activity.FunctionPageGuideActivity;

/**
 * 手机清凉卡片
 */
public class CoolerCard extends Card {

    /**
     * Holder from the latest bind; openCoolerPage reads its entry.
     */
    private FuncCardBuilder mCooler;

    public CoolerCard(AdPlacement entry, int index) {
        super(entry, index);
    }

    @Override
    public CardKind getCardType() {
        return CardKind.COOLER;
    }

    @Override
    public boolean shouldShow(AdPlacement entry) {
        return true;
    }

    @Override
    public void bindView(final Activity activity, CardBuilder builder,
                         final CardAdapter adapter, final int position) {
        super.bindView(activity, builder, adapter, position);
        mCooler = (FuncCardBuilder) builder;
        mCooler.logoIcon.setImageResource(R.drawable.card_func_cooler);
        mCooler.titleView.setText(activity
                .getString(R.string.function_cpucool_icon_text));
        mCooler.descView.setText(activity
                .getString(R.string.function_cpucool_icon_desc));
        mCooler.executeView.setText(R.string.battery_low_btn);
        mCooler.executeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCoolerPage(activity, position);
            }
        });
        mCooler.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCoolerPage(activity, position);
            }
        });
    }

    @Override
    public String getKey() {
        return CardKey.COOLER.key;
    }

    private void openCoolerPage(Activity activity, int position) {
        FunctionItem data;
        // isCpuReady returning true sends CPUCOOL to the page, and false sends CPUOVER.
        if (FunctionChecker.isCpuReady(app)) {
            data = FunctionItem.CPUCOOL;
        } else {
            data = FunctionItem.CPUOVER;
        }
        Intent intent = new Intent(activity, FunctionPageGuideActivity.class);
        intent.putExtra(FunctionPageGuideActivity.EXTRA_ITEM, data.toString());

        activity.startActivityForResult(intent, 1000);
        // Unlike BoosterCard, this event is sent on every placement; only the delayed message
        // depends on the placement.
        AnalyticsEvents.sendEvent(app, "fun", "click", "card_cooler");
        // msg_show_first_page_scan is posted 1000 ms later only for the trash-completed placement.
        if (mCooler.entry == AdPlacement.HOME_TRASH_COMPLETED) {
            app.postMessageDelayed(
                    R.id.msg_show_first_page_scan, 1000);
        }
    }

}
