/*
 * Every message first looks the owner up through a weak reference, so a queued message never keeps
 * the owner alive. Only while the owner exists is the message passed to the subclass hook.
 */
package com.ad.config;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** A handler that holds its owner weakly and drops messages once the owner is gone. */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T reference) {
        this.reference = new WeakReference<T>(reference);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = reference.get();
        if (owner != null) {
            handleMessage(owner, msg);
        }
    }

    protected abstract void handleMessage(T reference, Message msg);
}
