/*
 * Lets the user set auto cleaning and see its results. bindSwitch wires the cache and memory rows
 * to their FeatureFlags through the scheduler. The frequency row opens a dialog and refreshes the
 * labels when the dialog closes. While the screen is visible the activity observes the scheduler,
 * so a finished auto clean updates the last and total sizes. refresh is the one place that reads
 * the scheduler into the labels.
 */
package com.tools.cleanmaster.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ad.config.AutoCleanScheduler;
import com.ad.config.CheckBoxToggleListener;
import com.ad.config.FeatureFlags;
import com.ad.config.FrequencyDialog;
import com.ad.config.R.id;
import com.ad.config.R.layout;
import com.ad.config.R.plurals;
import com.ad.config.R.string;
import com.ad.config.SizeFormatter;
import com.ad.config.TitleBarHelper;
import com.tools.cleanmaster.ui.base.SingleActivity;

import java.util.Observable;
import java.util.Observer;

/** Auto-clean settings: the cache and memory switches, the frequency and the cleaned totals. */
public class AutoCleanSettingActivity extends SingleActivity implements Observer {
    private AutoCleanScheduler scheduler;
    private TextView frequencyValue, lastValue, totalValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout.activity_auto_clean_setting);
        TitleBarHelper.create(this, id.titlebar, string.item_card_smart_clean_title, this)
                .initLeft().initRight();
        // The app field comes from SingleActivity and holds the scheduler shared with the cleaning
        // code.
        scheduler = app.getAutoCleanScheduler();
        bindSwitch(id.auto_cache_row, id.auto_cache_check, FeatureFlags.AUTO_CACHE);
        bindSwitch(id.auto_memory_row, id.auto_memory_check, FeatureFlags.AUTO_MEMORY);
        frequencyValue = (TextView) findViewById(id.frequency_value);
        lastValue = (TextView) findViewById(id.last_cleaned_value);
        totalValue = (TextView) findViewById(id.total_cleaned_value);
        findViewById(id.frequency_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrequencyDialog dialog = new FrequencyDialog(AutoCleanSettingActivity.this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // The dialog saves the interval itself, so only the labels need reloading
                        // here.
                        refresh();
                    }
                });
                dialog.show();
            }
        });
    }

    /** A row click toggles its check box; the check box writes the switch. */
    private void bindSwitch(int rowId, int checkId, final FeatureFlags flag) {
        CheckBox checkBox = (CheckBox) findViewById(checkId);
        // The box is checked before its listener is added, so this first setChecked writes nothing
        // back.
        checkBox.setChecked(flag.isEnabled());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The only path that changes the flag; row clicks reach it through the check box.
                scheduler.setAutoOption(flag, isChecked);
            }
        });
        CheckBoxToggleListener toggle = new CheckBoxToggleListener();
        toggle.checkBox = checkBox;
        // The row click flips the check box, which runs the listener above.
        findViewById(rowId).setOnClickListener(toggle);
    }

    private void refresh() {
        int hours = scheduler.getIntervalHours();
        // Whole days show as days, else hours, e.g. 48 gives 2 days and 36 gives 36 hours; 0
        // counts as 0 days.
        frequencyValue.setText(hours % 24 == 0
                ? getResources().getQuantityString(plurals.auto_clean_days, hours / 24, hours / 24)
                : getResources().getQuantityString(plurals.auto_clean_hours, hours, hours));
        lastValue.setText(SizeFormatter.format(scheduler.getLastCleanedSize()));
        totalValue.setText(SizeFormatter.format(scheduler.getCleanedTotal()));
    }

    /**
     * onCreate never calls refresh, so the labels are first filled here and reloaded on each
     * return to the screen.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        scheduler.addObserver(this);
        refresh();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Removing the observer stops updates while hidden and keeps the scheduler from holding
        // this activity.
        scheduler.deleteObserver(this);
    }

    /** A finished auto clean (on the scan thread) shows its new totals. */
    @Override
    public void update(Observable o, Object arg) {
        // TextViews may only be changed on the UI thread, so refresh is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }
}
