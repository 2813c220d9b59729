/*
 * Process-wide singleton that listens for battery broadcasts only while it has listeners. Adding
 * the first listener registers the receiver and, through the sticky broadcast, sets the status at
 * once; removing the last listener unregisters it. Each broadcast becomes a new BatteryStatus,
 * which is stored and then passed to every listener.
 */
package com.ad.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.concurrent.CopyOnWriteArrayList;

/** Battery status from ACTION_BATTERY_CHANGED, passed on to listeners. */
public class BatteryMonitor {
    private static BatteryMonitor instance;
    private final Context context;
    /**
     * Copy-on-write, so update can iterate while listeners are added or removed from other
     * threads.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private BatteryStatus status;
    private BroadcastReceiver receiver;

    private BatteryMonitor(Context context) {
        // Uses the application context, since this singleton outlives any Activity that first asks
        // for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryMonitor(context);
        }
        return instance;
    }

    /** The first listener registers the receiver; the sticky broadcast gives the status at once. */
    public synchronized void addListener(Listener listener) {
        // addIfAbsent keeps one entry per listener, so adding a listener twice and removing it
        // once leaves none.
        listeners.addIfAbsent(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    update(intent);
                }
            };
            Intent sticky = context.registerReceiver(receiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (sticky != null) {
                // The sticky intent is handled right away, so the listener just added gets the
                // current status. A listener added once the receiver already exists gets no
                // immediate call and can read getStatus instead.
                update(sticky);
            }
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** Null until a battery broadcast has been seen. */
    public BatteryStatus getStatus() {
        return status;
    }

    private void update(Intent intent) {
        BatteryStatus s = new BatteryStatus();
        s.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Converted to a percent with integer division: a level of 45 on a scale of 50 gives 90. A
        // missing level or a non-positive scale gives -1.
        s.level = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        status = s;
        for (Listener listener : listeners) {
            listener.onBatteryChanged(s);
        }
    }

    public interface Listener {
        void onBatteryChanged(BatteryStatus status);
    }

    public static class BatteryStatus {
        /** BatteryManager.EXTRA_PLUGGED, 0 on battery. */
        public int plugged;
        /** Percent 0..100, -1 when unknown. */
        public int level;
    }
}
