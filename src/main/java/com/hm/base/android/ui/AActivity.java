/*
 * Base activity that registers with the application for its lifetime. It routes every message,
 * whether from the bus or sent to itself, through one main-looper handler into handleMessage.
 */
package com.hm.base.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.hm.base.android.mob.AMApplication;

/**
 * Base activity of the framework: holds the application as {@code app}, receives the bus
 * messages and its own delayed messages in handleMessage while it lives.
 */
public class AActivity<T extends AMApplication> extends FragmentActivity {

    protected T app;

    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread, whichever thread
     * sent the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AActivity.this.handleMessage(msg);
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (T) getApplication();
        // Registration follows the cast, so the application can reach this activity from onCreate
        // on. The matching unregister is in onDestroy.
        app.registerActivity(this);
    }

    @Override
    public void onDestroy() {
        app.unregisterActivity(this);
        // Drops all pending and delayed messages so none reaches handleMessage after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Gets the bus messages and this activity's own messages. */
    public void handleMessage(Message msg) {
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMs) {
        return handler.sendEmptyMessageDelayed(what, delayMs);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /** Closes the app's screens before exit. */
    public void prepareExit() {
        app.finishActivities();
    }
}
