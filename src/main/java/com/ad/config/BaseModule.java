/*
 * Modules send messages only through the application, which does the posting.
 */
package com.ad.config;

import android.os.Message;

import com.hm.base.android.mob.AMApplication;

/** A module built from modules.xml; its messages go on the application's bus. */
public abstract class BaseModule {

    protected AMApplication application;

    public BaseModule(AMApplication application, String childModuleKey) {
        this.application = application;
    }

    /** Called once after all modules are built. */
    public void onInit() {
    }

    protected void sendMessage(int what) {
        // Message ids and delays are passed unchanged to the application's postMessage and
        // postMessageDelayed.
        application.postMessage(what);
    }

    public void sendMessage(Message message) {
        application.postMessage(message);
    }

    protected void sendMessageDelayed(int what, long delayMs) {
        application.postMessageDelayed(what, delayMs);
    }
}
