/*
 * ExtendedSettings implementation built on BaseSettings. Both its own constructor and the
 * BaseSettings constructor read the application context, and duration starts at 400.
 */
package com.ad.config;

import android.content.Context;

public class SwipeConfig extends BaseSettings implements ExtendedSettings {

    private Context context = null;
    private int id = 0;
    private int count = 0;
    private String title = null;
    private int duration = 400;
    private ComponentSettings settings = null;

    public SwipeConfig() {
        // BaseSettings has already stored the context in its own private field, and this class
        // keeps a separate copy.
        context = ComponentRegistry.getContext();
        init();
    }

    private void init() {
    }
}
