/*
 * Configurable implementation that takes the application context from ComponentRegistry when
 * constructed; SwipeConfig extends it.
 */
package com.ad.config;

import android.content.Context;

public class BaseSettings implements Configurable {

    private Context context = null;
    private String name = null;

    public BaseSettings() {
        // Null unless ComponentRegistry.init has already run.
        context = ComponentRegistry.getContext();
        init();
    }

    private void init() {
    }
}
