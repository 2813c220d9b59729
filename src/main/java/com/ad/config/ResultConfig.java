/*
 * Holds one in-memory flag. It is volatile, so a change made on one thread is seen by readers on
 * others; it is never persisted, so it starts as true on each run.
 */
package com.ad.config;

/**
 * Whether the trash screen goes on to its result page after a replayed or empty scan (else the
 * "perfect" view). On for each run of the app until the screen turns it off.
 */
public class ResultConfig {
    private volatile boolean resultPageEnabled = true;

    public boolean isResultPageEnabled() {
        return resultPageEnabled;
    }

    public void setResultPageEnabled(boolean enabled) {
        resultPageEnabled = enabled;
    }
}
