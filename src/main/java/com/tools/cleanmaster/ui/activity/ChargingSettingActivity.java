/*
 * Shows one switch image for the charging-screen flag stored in the app config's Toggles. onCreate
 * builds the layout and title bar and wires the switch so that a tap flips the stored flag and
 * redraws the icon. onVisible redraws the icon each time the screen returns, so the icon always
 * follows the stored value rather than any local state.
 */
package com.tools.cleanmaster.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ad.config.ActivityTracker;
import com.ad.config.R.drawable;
import com.ad.config.R.id;
import com.ad.config.R.layout;
import com.ad.config.R.string;
import com.ad.config.TitleBarHelper;
import com.ad.config.Toggles;
import com.tools.cleanmaster.ui.base.SingleActivity;

/** One switch for the smart-charging screen. */
public class ChargingSettingActivity extends SingleActivity {
    /**
     * Assigned in onCreate, before any tap or onVisible call can reach refreshSwitchIcon.
     */
    private ImageView switchImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout.activity_charging_setting);
        ActivityTracker.setTransparentStatusBar(this);
        TitleBarHelper.create(this, id.titlebar, string.charge_status_title, this)
                .initLeft().initRight();
        switchImage = (ImageView) findViewById(id.setting_switch);
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toggles toggles = app.getConfig().getToggles();
                // Reads the flag and then writes its inverse, so the refresh just after redraws
                // from the value now stored.
                toggles.setChargingScreenEnabled(!toggles.isChargingScreenEnabled());
                refreshSwitchIcon();
            }
        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        refreshSwitchIcon();
    }

    private void refreshSwitchIcon() {
        boolean isOpen = app.getConfig().getToggles().isChargingScreenEnabled();
        switchImage.setImageResource(isOpen ? drawable.item_switch_on : drawable.item_switch_off);
    }
}
