/*
 * Runs one optimization page, then switches to the result card list. onPrepareData takes the item
 * from readItem, builds the matching page, layout and title, preloads the completed-card ad and
 * starts the page. pageListener follows the page's phases by showing, enabling or hiding the
 * shared action button. Either onComplete or the msg_show_complete_view message reaches
 * showResult, which the completed flag limits to one run. showResult hides the page, shows the
 * item's interstitial scene and animates the results in; onStop and onDestroy pass through to the
 * page.
 */
package com.tools.cleanmaster.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ad.config.FunctionItem;
import com.ad.config.AnalyticsEvents;
import com.ad.config.BasePage;
import com.ad.config.BatteryPage;
import com.ad.config.CoolerPage;
import com.ad.config.AdPlacement;
import com.ad.config.MemoryPage;
import com.ad.config.PageListener;
import com.ad.config.R;
import com.tools.cleanmaster.ui.base.ResultSingleActivity;

/**
 * Hosts one function page (memory boost, CPU cooler, battery saver), chosen by the FunctionItem name
 * in "item_extea": plain names run show(), *OVER names restart(). When the page completes, the
 * result page with the function's cards follows.
 */
public class FunctionPageGuideActivity extends ResultSingleActivity {

    /**
     * The value must be a FunctionItem constant name; ResultSingleCardLayout.onAction writes it
     * this way.
     */
    public static final String EXTRA_ITEM = "item_extea";

    /**
     * Set in onPrepareData and read by the listener, interstitial, createCardSource and
     * onBindViews, which switch on it.
     */
    protected FunctionItem item;
    private BasePage page;
    private View pageContainer;
    private Button actionButton;
    /**
     * Stops showResult from running twice when both completion paths fire.
     */
    private boolean completed;

    @Override
    public PageType getPageType() {
        return PageType.MultiCardPage;
    }

    /** The item to run; subclasses may fix it. */
    protected FunctionItem readItem() {
        // A missing intent or extra yields a null name. valueOf throws on null and on unknown
        // names, and both cases fall back to BOOSTER.
        String name = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_ITEM);
        try {
            return FunctionItem.valueOf(name);
        } catch (Exception e) {
            return FunctionItem.BOOSTER;
        }
    }

    @Override
    protected void onPrepareData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_function_page);
        // Set before anything else, so a caller waiting for a result sees RESULT_OK however the
        // screen closes.
        setResult(RESULT_OK);
        item = readItem();
        int layout;
        int title;
        // Each plain item and its *OVER variant share a page and title; everything not CPU or
        // battery, BOOSTEROVER included, gets the memory page.
        switch (item) {
            case CPUCOOL:
            case CPUOVER:
                page = new CoolerPage();
                layout = R.layout.function_page_cooler;
                title = R.string.function_cpucool_icon_text;
                break;
            case BATTERY:
            case BATTERYOVER:
                page = new BatteryPage();
                layout = R.layout.function_page_battery;
                title = R.string.function_battery_icon_text;
                break;
            default:
                page = new MemoryPage();
                layout = R.layout.function_page_memory;
                title = R.string.function_booster_icon_text;
                break;
        }
        // The result page's loading-ad card shows its ad once loaded: it loads while the page runs.
        app.getAdManager().getPreloader().preload(createCardSource());
        ((TextView) findViewById(R.id.function_page_title)).setText(title);
        findViewById(R.id.function_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewGroup container = (ViewGroup) findViewById(R.id.function_page_container);
        // Kept so showResult can hide the whole page area at once.
        pageContainer = container;
        View root = LayoutInflater.from(this).inflate(layout, container, false);
        container.addView(root);
        actionButton = (Button) findViewById(R.id.function_page_action);
        // Starts hidden; only onResultShown makes it visible, and only for BOOSTER and BATTERY.
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first, so a second tap cannot call page.finish() again before onFinish
                // hides the button.
                actionButton.setEnabled(false);
                page.finish();
            }
        });

        // The listener is attached before show() or restart(), so it is in place when the page
        // starts.
        page.init(this, root);
        page.setListener(pageListener);
        // Only the three *OVER items restart; for example, CpuCoolActivity's CPUOVER restarts the
        // cooler page, while CPUCOOL calls show().
        if (item == FunctionItem.BOOSTEROVER || item == FunctionItem.CPUOVER || item == FunctionItem.BATTERYOVER) {
            page.restart();
        } else {
            page.show();
        }
    }

    /** Activity.onStart has the name of PageListener.onStart, so the listener is its own object. */
    private final PageListener pageListener = new PageListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onNormalStart() {
        }

        /** The memory and battery overviews have no button of their own: the host's does finish(). */
        @Override
        public void onResultShown() {
            // CPUCOOL and every *OVER item leave the button hidden.
            if (item == FunctionItem.BOOSTER || item == FunctionItem.BATTERY) {
                actionButton.setText(item == FunctionItem.BOOSTER ? R.string.function_booster_action : R.string.function_battery_bottom_btn);
                actionButton.setEnabled(true);
                actionButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDetailShown() {
            // Hidden while the detail is up; it becomes visible again only through onResultShown.
            actionButton.setVisibility(View.GONE);
        }

        @Override
        public void onFinish(boolean anySelected) {
            actionButton.setVisibility(View.GONE);
            // The event label is the lower-cased item name, for example function_finish_cpucool
            // for CPUCOOL.
            AnalyticsEvents.sendEvent(FunctionPageGuideActivity.this, "fun", "click", "function_finish_" + item.name().toLowerCase());
        }

        @Override
        public void onComplete() {
            showResult();
        }
    };

    /** Pages with nothing to do post msg_show_complete_view instead of onComplete. */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Acts only once a page exists and no result has been shown yet; arg1 is rewritten after
        // super.handleMessage has already seen the message.
        if (msg.what == R.id.msg_show_complete_view && page != null && !completed) {
            msg.arg1 = R.id.msg_mob_message_end;
            showResult();
        }
    }

    private void showResult() {
        // Both completion paths end here; the flag and isFinishing keep it from running twice or
        // on a closing screen.
        if (completed || isFinishing()) {
            return;
        }
        completed = true;
        pageContainer.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        // The interstitial follows the item, for example HOME_CPU_INTERSTITIAL for CPUCOOL or
        // CPUOVER.
        app.getSceneManager().getScene(interstitial()).show();
        showResultAnimated();
    }

    /**
     * Maps the item's family to its interstitial placement; boost is the default, covering BOOSTER
     * and BOOSTEROVER.
     */
    private AdPlacement interstitial() {
        switch (item) {
            case CPUCOOL:
            case CPUOVER:
                return AdPlacement.HOME_CPU_INTERSTITIAL;
            case BATTERY:
            case BATTERYOVER:
                return AdPlacement.HOME_POWER_INTERSTITIAL;
            default:
                return AdPlacement.HOME_BOOST_INTERSTITIAL;
        }
    }

    @Override
    protected AdPlacement createCardSource() {
        switch (item) {
            case CPUCOOL:
            case CPUOVER:
                return AdPlacement.HOME_CPU_COMPLETED;
            case BATTERY:
            case BATTERYOVER:
                return AdPlacement.HOME_POWER_COMPLETED;
            default:
                return AdPlacement.HOME_BOOST_COMPLETED;
        }
    }

    @Override
    protected void onBindViews() {
        int text;
        // Only the three plain items get their own text; every *OVER item gets the generic
        // optimized text.
        switch (item) {
            case CPUCOOL:
                text = R.string.function_result_cpu;
                break;
            case BATTERY:
                text = R.string.function_result_battery;
                break;
            case BOOSTER:
                text = R.string.function_result_booster;
                break;
            default:
                text = R.string.function_result_optimized;
                break;
        }
        // The same text goes both to the card layout's header title and to the headTitle view.
        multiCardLayout.setHeadTitle(getString(text));
        ((TextView) headTitle).setText(text);
    }

    @Override
    protected void onBindData() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // The page is null if onPrepareData never ran, so the pass-through is skipped then.
        if (page != null) {
            page.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (page != null) {
            page.onDestroy();
        }
    }
}
