/*
 * A function card that promotes phone speed-up. The button and the whole card view share one
 * handler, which opens the function guide page with one of two FunctionItem values and then
 * reports analytics. The holder from the last bind supplies the placement entry, which decides
 * both the event label and whether a delayed first-page-scan message is posted.
 */
package com.ad.config;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tools.cleanmaster.ui.activity.FunctionPageGuideActivity;

import java.util.Locale;

/**
 * 手机加速
 */
public class BoosterCard extends Card {

    /**
     * Holder from the latest bind; openBoosterPage reads its entry at click time.
     */
    private FuncCardBuilder booster;

    public BoosterCard(AdPlacement entry, int index) {
        super(entry, index);
    }

    @Override
    public CardKind getCardType() {
        return CardKind.BOOSTER;
    }

    @Override
    public boolean shouldShow(AdPlacement entry) {
        return true;
    }

    @Override
    public void bindView(final Activity activity, CardBuilder builder,
                         final CardAdapter adapter, final int position) {
        super.bindView(activity, builder, adapter, position);
        booster = (FuncCardBuilder) builder;
        booster.logoIcon.setImageResource(R.drawable.card_func_booster);
        booster.titleView.setText(activity
                .getString(R.string.function_booster_icon_text));
        booster.descView.setText(activity
                .getString(R.string.function_booster_icon_desc));
        booster.executeView.setText(R.string.battery_low_btn);
        booster.executeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBoosterPage(activity, position);
            }
        });
        booster.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBoosterPage(activity, position);
            }
        });
    }

    @Override
    public String getKey() {
        return CardKey.BOOSTER.key;
    }

    private void openBoosterPage(Activity activity, int position) {
        // When FunctionChecker reports BOOSTEROVER ready, the page receives BOOSTER; when it does
        // not, the page receives BOOSTEROVER.
        FunctionItem data;
        if (FunctionChecker.isReady(app, FunctionItem.BOOSTEROVER)) {
            data = FunctionItem.BOOSTER;
        } else {
            data = FunctionItem.BOOSTEROVER;
        }

        Intent intent = new Intent(activity, FunctionPageGuideActivity.class);
        // The item travels as its toString text under EXTRA_ITEM; request code 1000 is the same
        // one CoolerCard and PowerCard use.
        intent.putExtra(FunctionPageGuideActivity.EXTRA_ITEM, data.toString());
        activity.startActivityForResult(intent, 1000);
        // On the trash-completed placement, the click event is sent only on first launch, as
        // "card_<id>_boost_first", while msg_show_first_page_scan is posted after 1000 ms whether
        // or not it is first launch. Other placements send a plain "card_boost" event and post no
        // message.
        if (booster.entry == AdPlacement.HOME_TRASH_COMPLETED) {
            if (app.getLaunchState().isFirstLaunch()) {
                AnalyticsEvents.sendEvent(app, "fun", "click", String.format(Locale.ENGLISH,
                        "card_%s_boost_first", String.valueOf(booster.entry.getSourceId())));
            }
            app.postMessageDelayed(
                    R.id.msg_show_first_page_scan, 1000);
        } else {
            AnalyticsEvents.sendEvent(app, "fun", "click", "card_boost");
        }
    }

}
