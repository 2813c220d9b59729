package com.tools.app.ui.activity;

import com.ad.config.HomeScreen;
import com.ad.config.R;

/** Shows the loaded ad of the auto-clean scene. */
public class AutoCleanActivity extends ObserverActivity {

    @Override
    protected HomeScreen getPlacement() {
        return HomeScreen.AUTO_CLEAN;
    }

    @Override
    protected int getTitleId() {
        return R.string.outer_auto_clean_title;
    }
}
