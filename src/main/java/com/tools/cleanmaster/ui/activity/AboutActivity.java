/*
 * Shows the about screen: a title bar and one line with the app name and its installed version
 * name.
 */
package com.tools.cleanmaster.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ad.config.R;
import com.ad.config.TitleBarHelper;
import com.tools.cleanmaster.ui.base.SingleActivity;

/**
 * About screen of the overflow menu: the app's name and version.
 */
public class AboutActivity extends SingleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Stores the helper in the titleBar field that SingleActivity provides.
        titleBar = TitleBarHelper.create(this, R.id.titlebar, R.string.opda_global_about, this).initLeft().initRight();
        // If the lookup throws, the line shows the app name with an empty version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Own package: always found.
        }
        ((TextView) findViewById(R.id.about_text)).setText(getString(R.string.about_version, getString(R.string.app_name), version));
    }
}
