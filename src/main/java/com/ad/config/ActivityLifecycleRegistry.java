/*
 * Takes lifecycle events through handleEvent, which stores nothing and notifies nobody.
 */
package com.ad.config;

/** A lifecycle that is handed its activity's events; no screen of the app observes them. */
public class ActivityLifecycleRegistry extends ActivityLifecycle {

    public void handleEvent(Event event) {
    }
}
