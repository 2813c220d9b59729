/*
 * Module contract in which refresh recomputes the two values that getPrimary and getSecondary
 * later return.
 */
package com.ad.config;

public interface UsageMonitor extends Module, Provider<Object> {
    void refresh();

    double getPrimary();

    double getSecondary();
}
