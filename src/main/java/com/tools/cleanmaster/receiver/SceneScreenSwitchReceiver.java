/*
 * Compares each screen-off with the next screen-on to post one card. At screen-off it records the
 * battery level when unplugged, the time and each app's total network bytes. At screen-on it first
 * tests for a sharp battery drop. Otherwise it picks the app whose bytes grew most, by at least 1
 * MiB, and posts a network card naming it. Both steps run on SceneTaskScheduler, and the offLevel,
 * offTime and offBytes fields carry the snapshot from one step to the next.
 */
package com.tools.cleanmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.ad.config.BatteryMonitor;
import com.ad.config.BatterySharpDropNotification;
import com.ad.config.NetworkScreenOffNotification;
import com.ad.config.SceneMonitor;
import com.ad.config.SceneTaskScheduler;
import com.tools.cleanmaster.CleanApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * At screen-off notes the battery level and each app's network bytes; at screen-on posts the
 * sharp-drop card if the level fell fast, else the network card for the app that used the most.
 */
public class SceneScreenSwitchReceiver extends BroadcastReceiver {
    static final int SHARP_DROP_LEVEL = 5;
    /**
     * 1 MiB, the least growth that can select an app.
     */
    static final long NET_BYTES = 1024 * 1024L;

    private static SceneScreenSwitchReceiver instance;
    private boolean registered;
    /**
     * -1 means no usable baseline: charging at screen-off, no battery status, or no screen-off
     * seen since register.
     */
    private int offLevel = -1;
    private long offTime;
    /**
     * Starts empty, so a screen-on before any screen-off finds no app to report.
     */
    private Map<String, Long> offBytes = new HashMap<String, Long>();

    public static synchronized SceneScreenSwitchReceiver getInstance() {
        if (instance == null) {
            instance = new SceneScreenSwitchReceiver();
        }
        return instance;
    }

    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        CleanApplication.getInstance().registerReceiver(this, filter);
    }

    public synchronized void unregister() {
        if (!registered) {
            return;
        }
        registered = false;
        CleanApplication.getInstance().unregisterReceiver(this);
        // Dropping the level keeps a later screen-on from comparing against a snapshot taken
        // before unregister.
        offLevel = -1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action is read here; both handlers run later on the scheduler thread.
        final boolean off = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
        SceneTaskScheduler.getInstance().postDelayedWork(new Runnable() {
            @Override
            public void run() {
                if (off) {
                    onScreenOff();
                } else {
                    onScreenOn();
                }
            }
        }, 0);
    }

    private void onScreenOff() {
        BatteryMonitor.BatteryStatus status = SceneMonitor.getInstance().getBatteryStatus();
        // A level taken while charging would make any drop meaningless, so it is stored as -1.
        offLevel = status != null && status.plugged == 0 ? status.level : -1;
        // elapsedRealtime counts deep sleep, so the time covers the whole screen-off period.
        offTime = SystemClock.elapsedRealtime();
        offBytes = readBytes();
    }

    private void onScreenOn() {
        SceneTaskScheduler scheduler = SceneTaskScheduler.getInstance();
        BatteryMonitor.BatteryStatus status = SceneMonitor.getInstance().getBatteryStatus();
        long elapsed = SystemClock.elapsedRealtime() - offTime;
        if (offLevel >= 0 && status != null && status.plugged == 0) {
            // For example, 80 at screen-off and 72 now gives a drop of 8. After 1 h, 8 h >= 5 h
            // passes; after 2 h, 8 h >= 10 h fails.
            int drop = offLevel - status.level;
            // At least 5 points, and at least 5 points an hour.
            if (drop >= SHARP_DROP_LEVEL && drop * DateUtils.HOUR_IN_MILLIS >= SHARP_DROP_LEVEL * elapsed
                    && scheduler.showNotification(new BatterySharpDropNotification())) {
                return;
            }
        }
        String topPkg = null;
        // Starting at one byte below 1 MiB means only a growth of at least 1,048,576 bytes can
        // replace it.
        long topBytes = NET_BYTES - 1;
        Map<String, Long> now = readBytes();
        for (Map.Entry<String, Long> e : now.entrySet()) {
            // Apps with no screen-off entry are skipped. A counter that went down gives a negative
            // growth and never wins.
            Long before = offBytes.get(e.getKey());
            if (before != null && e.getValue() - before > topBytes) {
                topBytes = e.getValue() - before;
                topPkg = e.getKey();
            }
        }
        // The tag is recorded only when the card was actually shown.
        if (topPkg != null && scheduler.showNotification(new NetworkScreenOffNotification(topPkg))) {
            scheduler.setLastNotifyTag(topPkg);
        }
    }

    /** Received plus sent bytes of each installed non-system app other than this one. */
    private Map<String, Long> readBytes() {
        Map<String, Long> bytes = new HashMap<String, Long>();
        Context app = CleanApplication.getInstance();
        for (ApplicationInfo info : app.getPackageManager().getInstalledApplications(0)) {
            // System apps and this app itself are never reported.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || app.getPackageName().equals(info.packageName)) {
                continue;
            }
            long rx = TrafficStats.getUidRxBytes(info.uid);
            long tx = TrafficStats.getUidTxBytes(info.uid);
            // TrafficStats returns -1 when it has no figure, so such apps are left out rather than
            // counted as zero.
            if (rx >= 0 && tx >= 0) {
                bytes.put(info.packageName, rx + tx);
            }
        }
        return bytes;
    }
}
