package com.ad.config;

/** Source of cooler results (ScanManager). */
public interface ScanObserver2 {

    /** Receives refresh results and the values sent after a clean, on the main looper. */
    interface Listener {
        void onResult(ScanResult2 result);

        void applyTemps(double maxTemp, double currentTemp);
    }
}
