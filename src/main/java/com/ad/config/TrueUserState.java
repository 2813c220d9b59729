/*
 * Asks the shared AdRequestRegistry on every call and keeps no flag of its own, so the answer
 * always follows the registry.
 */
package com.ad.config;

/** Whether the server's true-user info has been handed out for reporting. */
public class TrueUserState {

    private final AdRequestRegistry registry;

    TrueUserState(AdRequestRegistry registry) {
        this.registry = registry;
    }

    public boolean isReported() {
        return registry.isTrueUserReported();
    }
}
