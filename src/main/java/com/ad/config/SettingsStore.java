package com.ad.config;

import android.content.Context;

/**
 * One of two ComponentSettings implementations. It holds only the application context.
 */
public class SettingsStore implements ComponentSettings {

    private Context context = null;
    private String name = null;

    public SettingsStore() {
        context = ComponentRegistry.getContext();
        init();
    }

    private void init() {
    }
}
