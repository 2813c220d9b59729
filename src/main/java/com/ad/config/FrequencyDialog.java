/*
 * Lets the user pick the auto-clean interval: onCreate inflates the radio layout, checks the
 * button matching the scheduler's current interval in hours, then on a change writes the new
 * interval back to the scheduler and dismisses.
 */
package com.ad.config;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.tools.cleanmaster.CleanApplication;

public class FrequencyDialog extends Dialog {

    private final Context context;

    public FrequencyDialog(Context context) {

        super(context, R.style.MyTheme_FeedDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_frequency);
        int frequency = CleanApplication.getApp().getAutoCleanScheduler().getIntervalHours();
        RadioGroup group = (RadioGroup) findViewById(R.id.frequency_radio_group);
        // Only 6, 12, 24, 72 and 168 hours map to a button; any other stored value leaves nothing
        // checked.
        switch (frequency) {
            case 6:
                group.check(R.id.frequency_6hour);
                break;
            case 12:
                group.check(R.id.frequency_12hour);
                break;

            case 24:
                group.check(R.id.frequency_1day);
                break;

            case 72:
                group.check(R.id.frequency_3day);
                break;

            case 168:
                group.check(R.id.frequency_7day);
                break;
        }

        // The listener is attached after the initial check, so the preselection neither writes
        // back nor dismisses.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int position) {
                int newFrequency;
                // position is the checked button's id; 7 days is 168 hours and 3 days is 72, and
                // any id not matched falls back to 6 hours.
                if (position == R.id.frequency_7day)
                    newFrequency = 24 * 7;
                else if (position == R.id.frequency_3day)
                    newFrequency = 24 * 3;
                else if (position == R.id.frequency_1day)
                    newFrequency = 24;
                else if (position == R.id.frequency_12hour)
                    newFrequency = 12;
                else
                    newFrequency = 6;
                CleanApplication.getApp().getAutoCleanScheduler().setIntervalHours(newFrequency);

                dismiss();
            }
        });

    }
}
