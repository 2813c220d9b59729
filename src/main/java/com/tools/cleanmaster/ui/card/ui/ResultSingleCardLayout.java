/*
 * Inflates result_single_card into itself and binds either a notification scene card (bindCard) or
 * a finished function (bindAdvert). bindCard picks the icon, texts and target FunctionItem by
 * CardData and shows the scene value as a percentage. It wires the action so that onAction opens
 * FunctionPageGuideActivity or the app-details settings page and then finishes the hosting
 * activity. The last scene card and bundle are kept so refresh can bind them again. addAdView
 * moves an ad view into advert_container, replacing whatever was there.
 */
package com.tools.cleanmaster.ui.card.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.config.FunctionItem;
import com.ad.config.CardData;
import com.ad.config.FunctionChecker;
import com.ad.config.R;
import com.tools.cleanmaster.ui.activity.FunctionPageGuideActivity;

/**
 * Result page with one card: a result line (result_title), the card with its action, and the ad
 * (advert_container). The landing page binds a scene card; a function result binds its item.
 */
public class ResultSingleCardLayout extends FrameLayout {

    /** Scene value of the notification (CPU load). */
    public static final String EXTRA_SCENE_VALUE = "com.optimizer.module.scene.scenevalue";
    /**
     * The package whose system app-details page the network scene opens; when absent, this app's
     * own package is used.
     */
    public static final String EXTRA_PKG = "pkg";

    private final TextView resultValue;
    private final TextView resultUnit;
    private final View card;
    private final ImageView icon;
    private final TextView title;
    private final TextView desc;
    private final Button action;
    private final ViewGroup advertContainer;
    /**
     * Kept for refresh(); destroy clears only boundCard, which is enough to stop refresh.
     */
    private CardData boundCard;
    private Bundle boundBundle;

    public ResultSingleCardLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.result_single_card, this, true);
        resultValue = (TextView) findViewById(R.id.result_value);
        resultUnit = (TextView) findViewById(R.id.result_unit);
        card = findViewById(R.id.single_card);
        icon = (ImageView) findViewById(R.id.single_card_icon);
        title = (TextView) findViewById(R.id.single_card_title);
        desc = (TextView) findViewById(R.id.single_card_desc);
        action = (Button) findViewById(R.id.single_card_action);
        advertContainer = (ViewGroup) findViewById(R.id.advert_container);
    }

    public void setDisplayResult(String value, String unit) {
        resultValue.setText(value);
        resultUnit.setText(unit);
    }

    public void initCard() {
        card.setVisibility(INVISIBLE);
    }

    public void showCard() {
        card.setVisibility(VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(300);
        card.startAnimation(fade);
    }

    /** Shows the card of a notification scene; its action opens the matching function page. */
    public void bindCard(CardData cardData, Bundle bundle) {
        boundCard = cardData;
        // A null bundle becomes an empty one, so the getInt and getString calls below and in
        // onAction can read it.
        boundBundle = bundle == null ? new Bundle() : bundle;
        card.setVisibility(VISIBLE);
        // Zero, negative or missing values blank both fields; a value of 85 shows "85" with "%".
        int value = boundBundle.getInt(EXTRA_SCENE_VALUE, 0);
        setDisplayResult(value > 0 ? String.valueOf(value) : "", value > 0 ? "%" : "");
        // Stays null only on the default branch, which makes onAction open the settings page
        // instead of a function page.
        FunctionItem item = null;
        switch (cardData) {
            case BG_CPU_OVERLOAD:
                show(R.drawable.ic_scene_cpu, getContext().getString(R.string.landing_cpu_title),
                        R.string.total_cpu_content, R.string.cpu_cooler_right_icon_text);
                item = FunctionItem.CPUCOOL;
                break;
            case CPU_COOLER:
                show(R.drawable.ic_scene_cpucool, getContext().getString(R.string.cpu_cooler_tickertext),
                        R.string.cpu_cooler_message, R.string.cpu_cooler_right_icon_text);
                item = FunctionItem.CPUCOOL;
                break;
            case BG_MEM_OVERLOAD:
                show(R.drawable.ic_scene_ramlow, getContext().getString(R.string.landing_memory_title),
                        R.string.total_memory_content, R.string.landing_boost_btn);
                item = FunctionItem.BOOSTER;
                break;
            case BATTERY_LOW:
                show(R.drawable.ic_scene_power_low, getContext().getString(R.string.battery_low_title),
                        R.string.battery_low_content, R.string.battery_low_btn);
                item = FunctionItem.BATTERY;
                break;
            case BAT_SHARPDEC:
                show(R.drawable.ic_scene_power_consumption, getContext().getString(R.string.battery_sharpdec_title),
                        R.string.diagnostic_active_content, R.string.battery_low_btn);
                item = FunctionItem.BATTERY;
                break;
            // Every other CardData gets the network texts and no function item.
            default:
                show(R.drawable.ic_scene_cellular_used, getContext().getString(R.string.netflow_screenoff_title),
                        R.string.landing_network_desc, R.string.netflow_screenoff_btn);
                break;
        }
        // A final copy taken after the switch, for the anonymous listener.
        final FunctionItem target = item;
        // Made visible here because bindAdvert hides the action.
        action.setVisibility(VISIBLE);
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(target);
            }
        });
    }

    private void show(int iconRes, String titleText, int descRes, int actionRes) {
        icon.setImageResource(iconRes);
        title.setText(titleText);
        desc.setText(descRes);
        action.setText(actionRes);
    }

    /** A function page, or for the network scene the app's system settings page. */
    private void onAction(FunctionItem item) {
        Context context = getContext();
        Intent intent;
        // A null item is the network case: the intent opens system app details for EXTRA_PKG from
        // the bound bundle, or for this app's package.
        if (item == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + boundBundle.getString(EXTRA_PKG, context.getPackageName())));
        } else {
            // An item that is not ready is swapped for its *OVER variant, which
            // FunctionPageGuideActivity restarts instead of showing. CPU is checked with
            // isCpuReady, the other two with isReady and the item.
            if (item == FunctionItem.CPUCOOL && !FunctionChecker.isCpuReady(context)) {
                item = FunctionItem.CPUOVER;
            } else if (item == FunctionItem.BOOSTER && !FunctionChecker.isReady(context, item)) {
                item = FunctionItem.BOOSTEROVER;
            } else if (item == FunctionItem.BATTERY && !FunctionChecker.isReady(context, item)) {
                item = FunctionItem.BATTERYOVER;
            }
            intent = new Intent(context, FunctionPageGuideActivity.class);
            // readItem parses this string with FunctionItem.valueOf, so it must match a constant
            // name; otherwise the page falls back to BOOSTER.
            intent.putExtra(FunctionPageGuideActivity.EXTRA_ITEM, item.toString());
        }
        // A failed launch is only logged; the code after it still runs.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes the hosting screen, such as the landing page, whether or not the launch worked; a
        // non-Activity context skips this.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Shows a finished function as the card, with no action. */
    public void bindAdvert(FunctionItem advert, Bundle bundle) {
        // Only the three plain items have their own text and icon; every other item gets the
        // generic optimized text with the booster icon.
        card.setVisibility(VISIBLE);
        int text;
        int iconRes;
        switch (advert) {
            case BOOSTER:
                text = R.string.function_result_booster;
                iconRes = R.drawable.card_func_booster;
                break;
            case CPUCOOL:
                text = R.string.function_result_cpu;
                iconRes = R.drawable.card_func_cooler;
                break;
            case BATTERY:
                text = R.string.function_result_battery;
                iconRes = R.drawable.card_func_power;
                break;
            default:
                text = R.string.function_result_optimized;
                iconRes = R.drawable.card_func_booster;
                break;
        }
        icon.setImageResource(iconRes);
        title.setText(text);
        // Clears any description left by an earlier bindCard.
        desc.setText("");
        // The finished-function card offers no action.
        action.setVisibility(GONE);
    }

    public void addAdView(View adView) {
        // A view can have only one parent, so it is detached from any old container first;
        // otherwise addView would throw.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Keeps a single ad in the container, dropping any earlier one.
        advertContainer.removeAllViews();
        advertContainer.addView(adView);
    }

    /** Binds the scene card again, e.g. when the page comes back. */
    public void refresh() {
        // Does nothing before the first bindCard or after destroy.
        if (boundCard != null) {
            bindCard(boundCard, boundBundle);
        }
    }

    public void destroy(Context context) {
        // Drops the ad views and the bound card; after this refresh does nothing until bindCard
        // runs again.
        advertContainer.removeAllViews();
        boundCard = null;
    }
}
