package com.tools.app.ui.activity;

import com.ad.config.HomeScreen;
import com.ad.config.R;

/** Shows the loaded ad of the install scene (an app was installed). */
public class InstallActivity extends ObserverActivity {

    @Override
    protected HomeScreen getPlacement() {
        return HomeScreen.APP_INSTALL;
    }

    @Override
    protected int getTitleId() {
        return R.string.outer_install_title;
    }
}
