package com.ad.config;

import android.view.View;
import android.widget.CheckBox;

/**
 * checkBox must be assigned before the first click.
 */
class CheckBoxToggleListener implements View.OnClickListener {
    CheckBox checkBox;

    @Override
    public void onClick(View v) {
        checkBox.toggle();
    }
}
