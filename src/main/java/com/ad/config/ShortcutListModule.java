package com.ad.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShortcutListModule extends ModuleBase<Object> implements ListModule {

    private Context context = null;

    private boolean ready = false;

    private Settings3 primarySettings = null;
    private Settings3 secondarySettings = null;

    private List<SwipeConfig> items = null;

    public ShortcutListModule() {

        context = ComponentRegistry.getContext();

        initSettings();
    }

    /**
     * Both settings fields come from one Settings3 lookup. items starts empty and is not null
     * after construction.
     */
    private void initSettings() {
        Registry registry = ServiceRegistry.getInstance();
        primarySettings = (Settings3) registry.get(Settings3.class);
        secondarySettings = (Settings3) registry.get(Settings3.class);

        items = new ArrayList<SwipeConfig>();
    }
}
