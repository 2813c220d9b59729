/*
 * Reads the first line of /proc/stat, sums the first eight counters and the idle plus iowait
 * counters, and compares them with the totals kept from the previous call in static fields. The
 * result is the busy share of the time between calls. The first call compares with zero, so it
 * covers the time since boot.
 */
package com.ad.config;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU load in percent from the "cpu" line of /proc/stat, measured since the previous sample.
 */
public class CpuSampler {
    static String statFile = "/proc/stat";
    public static long previousTotal;
    public static long previousIdle;

    public static int sample() {
        String line;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(statFile));
            try {
                line = reader.readLine();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // An unreadable file yields 0 and leaves the previous counters untouched.
            return 0;
        }
        if (line == null || !line.startsWith("cpu")) {
            return 0;
        }
        // cpu user nice system idle iowait irq softirq steal ...
        String[] parts = line.trim().split("\\s+");
        long total = 0;
        long idle = 0;
        // Fields 1 to 8 run from user to steal; later fields are left out of the total.
        for (int i = 1; i < parts.length && i <= 8; i++) {
            long v = Long.parseLong(parts[i]);
            total += v;
            // Index 4 is idle and index 5 is iowait; both count as not busy.
            if (i == 4 || i == 5) {
                idle += v;
            }
        }
        long dTotal = total - previousTotal;
        long dIdle = idle - previousIdle;
        // Stored before the zero check, so the next call always measures from this one.
        previousTotal = total;
        previousIdle = idle;
        // If no time passed or the counters went back, return 0 rather than divide by zero.
        if (dTotal <= 0) {
            return 0;
        }
        // Example: 1000 jiffies elapsed with 750 idle gives 25.
        return (int) ((dTotal - dIdle) * 100 / dTotal);
    }
}
