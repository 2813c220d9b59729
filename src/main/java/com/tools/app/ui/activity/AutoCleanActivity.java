/*
 * Ties the observer screen to the AUTO_CLEAN placement and its title string, instead of reading
 * the entrance_name extra.
 */
package com.tools.app.ui.activity;

import com.ad.config.AdPlacement;
import com.ad.config.R;

/** Shows the loaded ad of the auto-clean scene. */
public class AutoCleanActivity extends ObserverActivity {

    @Override
    protected AdPlacement getPlacement() {
        return AdPlacement.AUTO_CLEAN;
    }

    @Override
    protected int getTitleId() {
        return R.string.outer_auto_clean_title;
    }
}
