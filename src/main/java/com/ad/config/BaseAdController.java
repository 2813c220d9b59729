/*
 * Base of every placement's controller. It keeps the application and the placement it serves, and
 * leaves the limiter, release, config and view to subclasses.
 */
package com.ad.config;

import android.view.View;

import com.hm.base.android.mob.AMApplication;

/** What every placement's controller offers: its config, its limiter and its ad view. */
public abstract class BaseAdController {

    protected AMApplication application;
    /**
     * Set once at construction; BackgroundScene uses it to reset the request id after a show.
     */
    protected AdPlacement placement;

    public BaseAdController(AMApplication application, AdPlacement placement) {
        this.application = application;
        this.placement = placement;
    }

    /** The limiter that decides whether this placement may show now. */
    public abstract AdStrategy getAdHost();

    /** Drops the current ad and frees the config's loaded items. */
    public abstract void release();

    /** The placement's config, or null when none is registered. */
    public abstract AdConfig getAdConfig();

    /** A view of the current ad, or null. */
    public abstract View getAdView();
}
