/*
 * Builds its Settings once, at construction. The settings read the "enabled" flag from the private
 * "adtools_settings" preferences on every call, so a value written there takes effect without a
 * new module.
 */
package com.hm.adtools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ad.config.BaseModule;
import com.hm.base.android.mob.AMApplication;

/** The ad tools module ("adtools_module"): its settings say whether user reports are sent. */
public class AdToolsModule extends BaseModule {

    private final Settings settings;

    public AdToolsModule(AMApplication application, String childModuleKey) {
        super(application, childModuleKey);
        settings = new Settings(application);
    }

    public Settings getSettings() {
        return settings;
    }

    /** The module's switch, kept in prefs; on unless turned off. */
    public static class Settings {
        private final SharedPreferences prefs;

        Settings(Context context) {
            prefs = context.getSharedPreferences("adtools_settings", Context.MODE_PRIVATE);
        }

        public boolean isEnabled() {
            // A missing key counts as enabled.
            return prefs.getBoolean("enabled", true);
        }
    }
}
