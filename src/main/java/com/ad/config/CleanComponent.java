/*
 * Holds the CleanApplication passed at construction and exposes nothing else.
 */
package com.ad.config;

import com.tools.cleanmaster.CleanApplication;

/** The cleaner's component, built by AppComponentFactory; it holds the application. */
public class CleanComponent {

    private final CleanApplication application;

    public CleanComponent(CleanApplication application) {
        this.application = application;
    }
}
