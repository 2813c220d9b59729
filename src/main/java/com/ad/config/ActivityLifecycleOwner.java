/*
 * Marks a type that can hand out its ActivityLifecycle.
 */
package com.ad.config;

/** An activity that has an ActivityLifecycle. */
public interface ActivityLifecycleOwner {
    ActivityLifecycle getLifecycle();
}
