/*
 * A lazily created singleton that, once started, registers with the battery monitor and keeps the
 * latest status the monitor pushes. Memory load is read fresh from ActivityManager on each call.
 */
package com.ad.config;

import android.app.ActivityManager;
import android.content.Context;

import com.tools.cleanmaster.CleanApplication;

/**
 * Keeps the readings the scene cards are checked on: the battery state from the battery monitor
 * (kept while scene work is paused) and the memory load.
 */
public class SceneMonitor implements BatteryMonitor.Listener {
    private static SceneMonitor instance;
    /**
     * Guards start so the listener is added only once, however often start is called.
     */
    private boolean started;
    private volatile BatteryMonitor.BatteryStatus status;

    public static synchronized SceneMonitor getInstance() {
        if (instance == null) {
            instance = new SceneMonitor();
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        BatteryMonitor monitor = BatteryMonitor.getInstance(CleanApplication.getInstance());
        monitor.addListener(this);
        // Seeds the status at once, so readers need not wait for the first change callback.
        status = monitor.getStatus();
    }

    @Override
    public void onBatteryChanged(BatteryMonitor.BatteryStatus status) {
        this.status = status;
    }

    /** Latest battery state, or null before the first reading. */
    public BatteryMonitor.BatteryStatus getBatteryStatus() {
        // When no status is kept, for example before start, asks the battery monitor directly and
        // stores whatever it returns.
        if (status == null) {
            status = BatteryMonitor.getInstance(CleanApplication.getInstance()).getStatus();
        }
        return status;
    }

    /** Used memory in percent of the total. */
    public int getMemoryLoad() {
        ActivityManager am = (ActivityManager) CleanApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // A zero total would divide by zero, so the load is reported as 0.
        if (info.totalMem <= 0) {
            return 0;
        }
        // For example, 4000 MB total with 1000 MB available gives 3000 * 100 / 4000 = 75.
        // Multiplying before dividing keeps the integer result from truncating to 0.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
