/*
 * Contract the limiters implement: ask shouldShow before displaying, then call onShown once a
 * display happens.
 */
package com.ad.config;

public interface AdStrategy {
    boolean shouldShow(AdInfo info);

    void onShown();
}
