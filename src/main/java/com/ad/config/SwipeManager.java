/*
 * Process-wide front end to SwipeService: init starts the service and binds to it, and the binder
 * callback stores the service for later calls. Until the binding completes, calls that need the
 * service do nothing or return false. The active flag and the optional listener are driven through
 * notifyShown, notifyHidden and queryIntercept. Settings are read from a private SharedPreferences
 * file, and the same defaults are returned when init has not run.
 */
package com.ad.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import com.swipe.sdk.SwipeFreeProvider;
import com.swipe.sdk.SwipeService;

import java.lang.ref.WeakReference;

public class SwipeManager {

    private static SwipeManager instance;

    private Context context;
    private SwipeService service;
    private SharedPreferences prefs;
    /**
     * Set by notifyShown and cleared by notifyHidden; starts as false.
     */
    private boolean active;
    private Listener listener;
    /**
     * Held weakly, so the manager does not keep the provider alive.
     */
    private WeakReference<SwipeFreeProvider> providerRef;

    private SwipeManager() {
    }

    public static SwipeManager getInstance() {
        if (instance == null) {
            synchronized (SwipeManager.class) {
                if (instance == null) {
                    instance = new SwipeManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Runs again while the service is not yet bound, so a second call made before the
        // connection arrives starts and binds the service again.
        if (this.context == null || prefs == null || service == null) {
            this.context = context;
            this.prefs = context.getSharedPreferences("com.swipe.sdk.setting", Context.MODE_PRIVATE);
            //启动服务,然后绑定该服务这样可以直接操作服务
            Intent intent = new Intent(this.context, SwipeService.class);
            // From API 26 on, background service starts are restricted, so startForegroundService
            // is used there.
            if (Build.VERSION.SDK_INT >= 26) {
                this.context.startForegroundService(intent);
            } else {
                this.context.startService(intent);
            }
            this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void init(Context context, Listener listener) {
        init(context);
        // The listener is set after init, so it is replaced even when init skipped its work.
        this.listener = listener;
    }

    public void stopSwipe() {
        // No effect before onServiceConnected has stored the service.
        if (service != null) {
            service.closeSwipe();
        }
    }

    public boolean queryIntercept(int swipeId) {
        if (listener != null) {
            // Without a listener, nothing is intercepted.
            return listener.intercept(swipeId);
        } else {
            return false;
        }
    }

    public void notifyHidden(int swipeId) {
        active = false;
        if (listener != null) {
            listener.onHidden(swipeId);
        }
    }

    public void notifyShown(int swipeId) {
        active = true;
        if (listener != null) {
            listener.onShown(swipeId);
        }
    }

    public boolean isActive() {
        return active;
    }

    public void attachView(View view) {
        if (service != null && view != null) {
            service.attachView(view);
        }
    }

    public boolean isEnabled() {
        if (null != service) {
            return service.isSwipeEnabled();
        }
        return false;
    }

    /**
     * state must not be null, because it is unboxed for putBoolean; before init the value is
     * dropped.
     */
    public void setSwipeToggle(Boolean state) {
        if (prefs != null) {
            prefs.edit().putBoolean("swipe_toggle", state).apply();
        }
    }

    /**
     * The defaults are: toggle false, open type 0, environment 1, area 0 and area scale 5. The
     * same values are returned when init has not run.
     */
    public boolean isSwipeToggle() {
        if (prefs != null) {
            return prefs.getBoolean("swipe_toggle", false);
        }
        return false;
    }

    public int getOpenType() {
        if (prefs != null) {
            return prefs.getInt("swipe_open_type", 0);
        }
        return 0;
    }

    public int getEnvironment() {
        if (prefs != null) {
            return prefs.getInt("swipe_environment", 1);
        }
        return 1;
    }

    public int getArea() {
        if (prefs != null) {
            return prefs.getInt("swipe_area", 0);
        }
        return 0;
    }

    public int getAreaScale() {
        if (prefs != null) {
            return prefs.getInt("swipe_area_scale", 5);
        }
        return 5;
    }

    /**
     * Reads any other int preference, defaulting to 0.
     */
    public int getIntSetting(String key) {
        if (prefs != null) {
            return prefs.getInt(key, 0);
        }
        return 0;
    }

    /**
     * Created together with the manager, so every init call binds with the same connection object.
     */
    private ServiceConnection connection = new ServiceConnection() {

        // The binder is cast to SwipeService.LocalBinder to reach the service object directly.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //获取到了服务，便于以后操作，比如查看滑动服务开关、供应商等信息
            SwipeManager.this.service = ((SwipeService.LocalBinder) service).getService();
        }

        // Leaves the stored service in place after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void setProvider(SwipeFreeProvider provider) {
        this.providerRef = new WeakReference<>(provider);
    }

    /**
     * Null when no provider was set or it has been garbage collected.
     */
    public SwipeFreeProvider getProvider() {
        if (providerRef != null) {
            return providerRef.get();
        }
        return null;
    }

    /**
     * Callbacks keyed by swipe id. The answer from intercept is what queryIntercept returns, and
     * onHidden and onShown run after the active flag has changed.
     */
    public interface Listener {

        boolean intercept(int swipeId);

        void onHidden(int swipeId);

        void onShown(int swipeId);
    }
}
