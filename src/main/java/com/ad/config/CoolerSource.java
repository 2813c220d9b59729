/*
 * Declares only the Listener for CoolerResult values and the pair of temperatures.
 */
package com.ad.config;

/** Source of cooler results (ScanManager). */
public interface CoolerSource {

    /** Receives refresh results and the values sent after a clean, on the main looper. */
    interface Listener {
        void onResult(CoolerResult result);

        void applyTemps(double maxTemp, double currentTemp);
    }
}
