/*
 * Turns raw device readings into plain numbers: CPU load as a fraction, a temperature in Celsius
 * and total memory in kB. temperature tries the sticky battery broadcast first and falls back to
 * the first thermal zone file. totalMemoryKb reads the MemTotal line of the memory file. Both file
 * reads go through readLine, which returns an empty string for a missing or unreadable file, so
 * every caller turns failure into 0 instead of an exception.
 */
package com.ad.config;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** Device readings for the cleaner core: CPU load, temperature, total memory. */
public class SystemMetrics {

    /** CPU load since the previous sample, 0..1. */
    public static double cpuFactor() {
        // CpuSampler.sample() gives a percentage, so dividing by 100 maps 37 to 0.37.
        return CpuSampler.sample() / 100.0;
    }

    /**
     * Temperature in degrees Celsius: the battery's, else the first thermal zone's, else 0 when
     * the device gives neither.
     */
    public static double temperature(Context context) {
        // Registering a null receiver for the sticky battery intent returns the last broadcast
        // without subscribing to later ones; a null context skips this step.
        Intent battery = context == null ? null
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int tenths = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // EXTRA_TEMPERATURE is in tenths of a degree, so 312 becomes 31.2; 0 or a negative value
        // means there is no battery reading, and the thermal zone is tried instead.
        if (tenths > 0) {
            return tenths / 10.0;
        }
        String zone = readLine("/sys/class/thermal/thermal_zone0/temp", "");
        try {
            // An empty string from readLine fails to parse and ends in the catch as 0. A reading
            // of 45000 becomes 45.0 through the millidegree branch, 42 is taken as whole degrees,
            // and a negative value is clamped to 0.
            double value = Double.parseDouble(zone.trim());
            // Most kernels report millidegrees.
            return value > 1000 ? value / 1000.0 : Math.max(value, 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** MemTotal of /proc/meminfo in kB, 0 when unreadable. */
    public static long totalMemoryKb() {
        String line = readLine("/proc/meminfo", "MemTotal:");
        // Stripping every non-digit turns "MemTotal:  3809284 kB" into 3809284; an empty line
        // leaves no digits and so gives 0.
        String digits = line.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** First line of the file that starts with prefix, or "". */
    private static String readLine(String path, String prefix) {
        // Checking canRead first avoids opening a missing file; the empty-string result also
        // serves as "not found".
        if (!new File(path).canRead()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // The prefix "" matches any line, which is how temperature gets the first line of
                // its file.
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (IOException e) {
            // unreadable: treated as missing
        }
        return "";
    }
}
