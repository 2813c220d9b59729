/*
 * Names the three functions in their full and already-optimised forms; FunctionChecker stores each
 * pair under one key.
 */
package com.ad.config;

/**
 * Function items of the function pages. The plain names run the full scan, the *OVER names the
 * short "already optimised" run. The name travels as the "item_extea" extra.
 */
public enum FunctionItem {
    BOOSTER,
    BOOSTEROVER,
    CPUCOOL,
    CPUOVER,
    BATTERY,
    BATTERYOVER
}
