package com.ad.config;

import android.content.Context;

/**
 * Second ComponentSettings implementation. init does nothing, so count stays 0.
 */
public class BasicSettings implements ComponentSettings {

    private Context context = null;
    private int count = 0;

    public BasicSettings() {
        context = ComponentRegistry.getContext();
        init();
    }

    private void init() {
    }
}
