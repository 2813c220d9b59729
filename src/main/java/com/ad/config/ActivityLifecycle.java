/*
 * Holds the six activity lifecycle events as an enum inside an abstract base for lifecycle types.
 */
package com.ad.config;

/** The lifecycle of an activity, as LifecycleFragment reports it. */
public abstract class ActivityLifecycle {

    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
    }
}
