/*
 * Ties the observer screen to the APP_INSTALL placement and its title string, instead of reading
 * the entrance_name extra.
 */
package com.tools.app.ui.activity;

import com.ad.config.AdPlacement;
import com.ad.config.R;

/** Shows the loaded ad of the install scene (an app was installed). */
public class InstallActivity extends ObserverActivity {

    @Override
    protected AdPlacement getPlacement() {
        return AdPlacement.APP_INSTALL;
    }

    @Override
    protected int getTitleId() {
        return R.string.outer_install_title;
    }
}
