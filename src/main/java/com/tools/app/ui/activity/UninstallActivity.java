/*
 * Ties the observer screen to the APP_UNINSTALL placement and its title string, instead of reading
 * the entrance_name extra.
 */
package com.tools.app.ui.activity;

import com.ad.config.AdPlacement;
import com.ad.config.R;

/** Shows the loaded ad of the uninstall scene (an app was removed). */
public class UninstallActivity extends ObserverActivity {

    @Override
    protected AdPlacement getPlacement() {
        return AdPlacement.APP_UNINSTALL;
    }

    @Override
    protected int getTitleId() {
        return R.string.outer_uninstall_title;
    }
}
