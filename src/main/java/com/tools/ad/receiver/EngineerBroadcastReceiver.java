/*
 * Turns system broadcasts into messages for the ADModule found in AMApplication. register adds, at
 * runtime, the package and screen/network filters that point to one instance of this receiver.
 * onReceive checks the intent, the application and the module, then dispatches on the action.
 * Package actions become a PackageChange message object, several other actions are forwarded as
 * their action string, and screen-off may refresh AdRequestRegistry. All forwarded messages share
 * the what code R.id.msg_ad_engine_outer_ad.
 */
package com.tools.ad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.ad.config.PackageChange;
import com.ad.config.AdRequestRegistry;
import com.ad.config.R;
import com.ad.config.Analytics;
import com.ad.config.AppInitializer;
import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

public class EngineerBroadcastReceiver extends BroadcastReceiver {

    /** At start: the actions a manifest receiver no longer gets (the manifest keeps the rest). */
    public static void register(Context context) {
        // Package intents carry a package: URI, so their filter declares that scheme. A filter
        // with a data scheme rejects intents that have no data, which is why the dataless actions
        // get a second filter.
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        packages.addDataScheme("package");
        IntentFilter others = new IntentFilter();
        others.addAction(Intent.ACTION_USER_PRESENT);
        others.addAction(Intent.ACTION_SCREEN_ON);
        others.addAction(Intent.ACTION_SCREEN_OFF);
        others.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastReceiver receiver = new EngineerBroadcastReceiver();
        // Both filters register the same receiver instance. On API 33 and later the registration
        // passes RECEIVER_NOT_EXPORTED, so other apps cannot send these actions to it.
        for (IntentFilter filter : new IntentFilter[]{packages, others}) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and empty actions are dropped before any application or module lookup.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Every exception is swallowed, so a failure in a handler or in the refresh is silently
        // lost.
        try {
            AMApplication app = AMApplication.getInstance();
            if (app == null) {
                return;
            }

            ADModule adModule = (ADModule) app.getModule(ADModule.MODULE_KEY);
            if (adModule == null) {
                return;
            }

            // ACTION_PACKAGE_DATA_CLEARED and the custom alarm action are handled here but are not
            // in the runtime filters above.
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    handlePackageAdded(adModule, intent);
                    break;
                case Intent.ACTION_USER_PRESENT:
                case Intent.ACTION_PACKAGE_DATA_CLEARED:
                case "com.hm.aiosdk.DeamonAlarm":
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    handleBroadcast(adModule, action);
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    handlePackageRemoved(adModule, intent);
                    break;
                // PACKAGE_RESTARTED and SCREEN_ON are registered but deliberately do nothing.
                case Intent.ACTION_PACKAGE_RESTARTED:
                case Intent.ACTION_SCREEN_ON:
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Refresh when more than two hours have passed since the last refresh.
                    long curr = System.currentTimeMillis();
                    // The comparison is strict, and the refresh also needs AppInitializer to
                    // report initialized. For example, a screen-off exactly 7200000 ms after the
                    // last refresh does nothing, while one a millisecond later refreshes.
                    if(AppInitializer.isInitialized()&&curr - AdRequestRegistry.getInstance().getLastRefreshTime()>7200000L){
                        AdRequestRegistry.getInstance().refresh();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Ignores intents with no data, a null package name and this app's own package. The message
     * carries a PackageChange built from only the name and the action.
     */
    private void handlePackageRemoved(ADModule adModule, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        if (null == packageName || AMApplication.getInstance().getPackageName().equals(packageName)) {
            return;
        }

        PackageChange changedApp = new PackageChange(packageName, intent.getAction());
        Message msg = Message.obtain();
        msg.what = R.id.msg_ad_engine_outer_ad;
        msg.obj = changedApp;
        adModule.sendMessage(msg);
    }

    /**
     * Applies the same filters as removal, then adds the app's name, icon and first-install time
     * through Analytics before sending the message.
     */
    private void handlePackageAdded(ADModule adModule, Intent intent) {
        if (intent.getData() == null){
            return;
        }

        String packageName = intent.getData().getSchemeSpecificPart();
        if (null == packageName || AMApplication.getInstance().getPackageName().equals(packageName)) {
            return;
        }

        String title = Analytics.getAppName(AMApplication.getInstance(), packageName);
        Drawable icon = Analytics.getAppIcon(AMApplication.getInstance(), packageName);
        long firstInstallTime = Analytics.getFirstInstallTime(AMApplication.getInstance(),packageName);
        PackageChange changedApp = new PackageChange(packageName, title, icon,firstInstallTime, intent.getAction());
        Message msg = Message.obtain();
        msg.what = R.id.msg_ad_engine_outer_ad;
        msg.obj = changedApp;
        adModule.sendMessage(msg);
    }

    /**
     * Uses the same what code as the package handlers; only the type of obj differs, a String here
     * instead of a PackageChange.
     */
    private void handleBroadcast(ADModule adModule, String action) {
        Message msg = Message.obtain();
        msg.what = R.id.msg_ad_engine_outer_ad;
        msg.obj = action;
        adModule.sendMessage(msg);
    }

}
