package com.ad.config;

import android.view.View;
import android.widget.CheckBox;

/**
 * checkBox must be assigned before the first click.
 */
public class CheckBoxToggleListener implements View.OnClickListener {
    public CheckBox checkBox;

    @Override
    public void onClick(View v) {
        checkBox.toggle();
    }
}
