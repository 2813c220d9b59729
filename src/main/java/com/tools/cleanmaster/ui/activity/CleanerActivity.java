/*
 * Fills the about layout with the last scan time, the total cleaned size and the trash rule
 * database version, formatted into one string resource. All three values are read once in
 * onCreate, so they do not change while the screen stays open.
 */
package com.tools.cleanmaster.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ad.config.DateFormatter;
import com.ad.config.R;
import com.ad.config.ScanPrefs;
import com.ad.config.SizeFormatter;
import com.ad.config.TitleBarHelper;
import com.ad.config.TrashDatabase;
import com.tools.cleanmaster.ui.base.SingleActivity;

/**
 * Debug screen ("Test" in the overflow menu in debug mode): the stored scan figures and the rule
 * database version.
 */
public class CleanerActivity extends SingleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Kept in the inherited titleBar field; the formatted text below fills the three
        // placeholders in the order time, size, version.
        titleBar = TitleBarHelper.create(this, R.id.titlebar, R.string.cleaner_debug_title, this).initLeft().initRight();
        ((TextView) findViewById(R.id.about_text)).setText(getString(R.string.cleaner_debug_text,
                DateFormatter.format(ScanPrefs.getLastScanTime(this)),
                SizeFormatter.format(ScanPrefs.getTotalCleanedSize(this)),
                TrashDatabase.getInstance().getDbVersion()));
    }
}
