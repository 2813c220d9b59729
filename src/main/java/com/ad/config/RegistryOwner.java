/*
 * Gives access to the lifecycle registry that an activity forwards its events to.
 */
package com.ad.config;

/** An activity that hands its lifecycle events to a registry. */
public interface RegistryOwner {
    ActivityLifecycleRegistry getRegistry();
}
