/*
 * ListModule implementation that holds the application context, CoreSettings taken from
 * ServiceRegistry and a list of SwipeConfig items, all set during construction.
 */
package com.ad.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShortcutListModule extends ModuleBase<Object> implements ListModule {

    private Context context = null;

    private boolean ready = false;

    private CoreSettings primarySettings = null;
    private CoreSettings secondarySettings = null;

    private List<SwipeConfig> items = null;

    public ShortcutListModule() {

        // Read before initSettings runs; null if ComponentRegistry.init has not run.
        context = ComponentRegistry.getContext();

        initSettings();
    }

    /**
     * Both settings fields come from one CoreSettings lookup. items starts empty and is not null
     * after construction.
     */
    private void initSettings() {
        Registry registry = ServiceRegistry.getInstance();
        primarySettings = (CoreSettings) registry.get(CoreSettings.class);
        secondarySettings = (CoreSettings) registry.get(CoreSettings.class);

        items = new ArrayList<SwipeConfig>();
    }
}
