// Stand-in for the swipe launcher SDK's service (outside code): an edge strip that opens a panel.
package com.swipe.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ad.config.SwipeManager;

/**
 * Reads the settings file "com.swipe.sdk.setting" (swipe_toggle, swipe_area, swipe_area_scale).
 * While the toggle is on and overlays are allowed, a strip on the screen edge opens the panel;
 * the panel holds the view given to attachView. SwipeManager hears shown, hidden and intercept.
 */
public class SwipeService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int SWIPE_ID = 1;
    private static final int NOTIFICATION_ID = 0x5317;

    private final LocalBinder binder = new LocalBinder();
    private SharedPreferences prefs;
    private WindowManager windowManager;
    private View edge;
    private FrameLayout panel;
    private boolean panelShown;

    public class LocalBinder extends Binder {
        public SwipeService getService() {
            return SwipeService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("swipe", "Swipe",
                    NotificationManager.IMPORTANCE_MIN));
            startForeground(NOTIFICATION_ID, new Notification.Builder(this, "swipe")
                    .setSmallIcon(getApplicationInfo().icon).setContentTitle("Swipe").build());
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        panel = new FrameLayout(this);
        panel.setBackgroundColor(0xCC202020);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSwipe();
            }
        });
        prefs = getSharedPreferences("com.swipe.sdk.setting", MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        refreshEdge();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        refreshEdge();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        closeSwipe();
        removeWindow(edge);
        edge = null;
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshEdge();
    }

    /** True while the edge strip waits for a swipe; false while the panel is open. */
    public boolean isSwipeEnabled() {
        return edge != null && !panelShown;
    }

    /** Puts the view into the panel, in place of what it held. */
    public void attachView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        panel.removeAllViews();
        panel.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Opens the panel unless the app intercepts the swipe. */
    public void openSwipe() {
        if (panelShown || SwipeManager.getInstance().queryIntercept(SWIPE_ID)) {
            return;
        }
        addWindow(panel, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        panelShown = true;
        SwipeManager.getInstance().notifyShown(SWIPE_ID);
    }

    public void closeSwipe() {
        if (!panelShown) {
            return;
        }
        removeWindow(panel);
        panelShown = false;
        SwipeManager.getInstance().notifyHidden(SWIPE_ID);
    }

    /** Shows the edge strip while the toggle is on and overlays are allowed, else removes it. */
    private void refreshEdge() {
        boolean allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
        if (prefs.getBoolean("swipe_toggle", false) && allowed) {
            if (edge == null) {
                edge = new View(this);
                edge.setBackgroundColor(Color.TRANSPARENT);
                edge.setOnTouchListener(new View.OnTouchListener() {
                    float downX;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            downX = event.getRawX();
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                && Math.abs(event.getRawX() - downX) > v.getWidth()) {
                            openSwipe();
                        }
                        return true;
                    }
                });
                int height = getResources().getDisplayMetrics().heightPixels
                        * prefs.getInt("swipe_area_scale", 5) / 10;
                int side = prefs.getInt("swipe_area", 0) == 0 ? Gravity.LEFT : Gravity.RIGHT;
                addWindow(edge, (int) (12 * getResources().getDisplayMetrics().density), height,
                        side | Gravity.BOTTOM);
            }
        } else {
            closeSwipe();
            removeWindow(edge);
            edge = null;
        }
    }

    private void addWindow(View view, int width, int height, int gravity) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = gravity;
        try {
            windowManager.addView(view, lp);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void removeWindow(View view) {
        if (view != null && view.getParent() != null) {
            try {
                windowManager.removeView(view);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
