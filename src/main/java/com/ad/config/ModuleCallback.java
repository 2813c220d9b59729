/*
 * A module's callbacks: bus messages arrive in handleMessage, and the lifecycle steps arrive in
 * onStart, onStop and onDestroy.
 */
package com.ad.config;

import android.os.Message;

/** Lifecycle and bus delivery of a module, called by AMApplication. */
public interface ModuleCallback {
    void handleMessage(Message message);

    void onStart();

    void onStop();

    void onDestroy();
}
