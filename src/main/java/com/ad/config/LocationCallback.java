/*
 * Receives two separate results, one for each location provider check.
 */
package com.ad.config;

/**
 * Told whether the GPS and network location providers are on.
 */
public interface LocationCallback {
    void onGpsProviderChecked(boolean enabled);

    void onNetworkProviderChecked(boolean enabled);
}
