/*
 * onCreate() sets the singleton and the main-thread bus, creates the component, and builds
 * services and then modules from their XML lists by reflection. It then initialises the modules,
 * runs the three startup hooks, starts the modules and finally starts the ad SDK. Messages posted
 * from any thread are dispatched on the main looper to the application, the modules, then the
 * registered activities, until one marks the message consumed. Both maps keep XML order, which is
 * therefore the order of init, start and dispatch. A lifecycle tracker holds the resumed activity
 * weakly, and tasks go to TaskRunner.
 */
package com.hm.base.android.mob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ad.config.ApiException;
import com.ad.config.AppComponent;
import com.ad.config.BaseModule;
import com.ad.config.ModuleCallback;
import com.ad.config.R;
import com.ad.config.TaskResultListener;
import com.hm.base.android.mob.task.TaskRunner;
import com.hm.base.android.mob.task.mark.ATaskMark;
import com.hm.base.android.ui.AActivity;

import org.xmlpull.v1.XmlPullParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base application of the framework: start-up order, the main-thread message bus, the modules
 * and services listed in XML, the foreground activity and the task hooks.
 */
public abstract class AMApplication extends Application {

    private static final String TAG = "AMApplication";

    /**
     * Set at the start of onCreate(); code that runs before that, such as a ContentProvider's
     * onCreate, gets null from getInstance().
     */
    private static AMApplication instance;

    /**
     * Insertion-ordered; a key repeated in the XML replaces the earlier object but keeps its first
     * position.
     */
    private final Map<String, Object> modules = new LinkedHashMap<String, Object>();
    private final Map<String, Object> services = new LinkedHashMap<String, Object>();
    private final List<AActivity<?>> activities = new ArrayList<AActivity<?>>();
    private WeakReference<Activity> currentActivity;
    private Handler bus;
    private boolean adSdkReady;

    public static AMApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Bound to the main looper, so handlers run on the UI thread whichever thread posts.
        bus = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatchOnBus(msg);
            }
        };
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        // The component comes first: every accessor of the subclasses goes through it.
        createComponent();
        loadEntries(getServicesXml(), "service", services);
        loadEntries(getModulesXml(), "module", modules);
        // Each onInit() has its own try, so one failing module is logged while the others and the
        // rest of startup still run.
        for (Object module : modules.values()) {
            if (module instanceof BaseModule) {
                try {
                    ((BaseModule) module).onInit();
                } catch (Exception e) {
                    Log.e(TAG, "module init failed", e);
                }
            }
        }
        // Each hook is guarded on its own, so a failing initTrackers() still lets onStartup() and
        // onReferrerReady() run.
        try {
            initTrackers();
        } catch (Exception e) {
            Log.e(TAG, "initTrackers failed", e);
        }
        try {
            onStartup();
        } catch (Exception e) {
            Log.e(TAG, "onStartup failed", e);
        }
        try {
            onReferrerReady();
        } catch (Exception e) {
            Log.e(TAG, "onReferrerReady failed", e);
        }
        for (Object module : modules.values()) {
            if (module instanceof ModuleCallback) {
                ((ModuleCallback) module).onStart();
            }
        }
        // Runs last, after every module has started. The ready message is posted, so it reaches
        // handlers only after onCreate() returns.
        startAdSdk();
    }

    @Override
    public void onTerminate() {
        for (Object module : modules.values()) {
            if (module instanceof ModuleCallback) {
                ((ModuleCallback) module).onStop();
                ((ModuleCallback) module).onDestroy();
            }
        }
        super.onTerminate();
    }

    /** Builds each <tag key="..." class="..."/> of the XML by its (AMApplication, String) constructor. */
    private void loadEntries(int xmlId, String tag, Map<String, Object> into) {
        if (xmlId == 0) {
            return;
        }
        XmlResourceParser parser = getResources().getXml(xmlId);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Only start tags with the given name count, wherever they sit in the document.
                if (type != XmlPullParser.START_TAG || !tag.equals(parser.getName())) {
                    continue;
                }
                String key = parser.getAttributeValue(null, "key");
                String className = parser.getAttributeValue(null, "class");
                try {
                    // The class needs a public (AMApplication, String) constructor, and the key is
                    // passed as the string; a failure skips only this entry.
                    Object entry = Class.forName(className)
                            .getConstructor(AMApplication.class, String.class)
                            .newInstance(this, key);
                    into.put(key, entry);
                } catch (Exception e) {
                    Log.e(TAG, "cannot build " + tag + " " + key + " (" + className + ")", e);
                }
            }
        } catch (Exception e) {
            // A parse error ends the list, but entries already built stay in the map.
            Log.e(TAG, "cannot read " + tag + " list", e);
        } finally {
            parser.close();
        }
    }

    public abstract AppComponent createComponent();

    public abstract int getModulesXml();

    public abstract int getServicesXml();

    /** A server base URL that replaces the server_base_url setting; null keeps the setting. */
    public String getCustomUrl() {
        return null;
    }

    public String getServerUrl() {
        String url = getCustomUrl();
        // A non-null custom URL wins; null falls back to the string resource.
        return url != null ? url : getString(R.string.server_base_url);
    }

    public void initTrackers() throws Exception {
    }

    public void onStartup() throws Exception {
    }

    public void onReferrerReady() throws Exception {
    }

    /**
     * Starts the ad SDK. The ad layer overrides this and calls onAdSdkReady() once its SDK is up;
     * by default the SDK counts as ready at once.
     */
    protected void startAdSdk() {
        onAdSdkReady();
    }

    /** Marks the ad SDK ready and broadcasts msg_ad_sdk_init_finish. */
    public void onAdSdkReady() {
        adSdkReady = true;
        // The flag is set before posting, so handlers of the message see isAdSdkReady() as true.
        postMessage(R.id.msg_ad_sdk_init_finish);
    }

    public boolean isAdSdkReady() {
        return adSdkReady;
    }

    // ---- message bus ----

    public void postMessage(int what) {
        // Sent with arg1 0, so it counts as consumed only if a handler sets arg1.
        bus.sendEmptyMessage(what);
    }

    public void postMessage(Message msg) {
        // A copy is queued, so the caller's Message is not taken into the queue and stays free to
        // reuse.
        bus.sendMessage(Message.obtain(msg));
    }

    public void postMessageDelayed(int what, long delayMs) {
        bus.sendEmptyMessageDelayed(what, delayMs);
    }

    /** The app first, then the modules, then the registered activities; a consumed message stops. */
    private void dispatchOnBus(Message msg) {
        // A handler consumes a message by setting arg1 to msg_mob_message_end. For example, a
        // module that does so keeps the message from the activities and from onSecondaryMessage.
        onHandleMessage(msg);
        if (isConsumed(msg)) {
            return;
        }
        // Copies are iterated, so a module or activity that changes the lists while handling does
        // not break the loop.
        for (Object module : new ArrayList<Object>(modules.values())) {
            if (module instanceof ModuleCallback) {
                ((ModuleCallback) module).handleMessage(msg);
                if (isConsumed(msg)) {
                    return;
                }
            }
        }
        for (AActivity<?> activity : new ArrayList<AActivity<?>>(activities)) {
            // A finishing activity stays registered until it unregisters, but it gets no more
            // messages.
            if (activity.isFinishing()) {
                continue;
            }
            activity.handleMessage(msg);
            if (isConsumed(msg)) {
                return;
            }
        }
        onSecondaryMessage(msg);
    }

    private static boolean isConsumed(Message msg) {
        return msg.arg1 == R.id.msg_mob_message_end;
    }

    /** The application's own handler on the bus; it sees every message first. */
    public void onHandleMessage(Message msg) {
    }

    /** Gets each message that nobody consumed. */
    public void onSecondaryMessage(Message msg) {
    }

    public void registerActivity(AActivity<?> activity) {
        // The check stops an activity registered twice from getting each message twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregisterActivity(AActivity<?> activity) {
        activities.remove(activity);
    }

    /** Finishes every activity on the bus. */
    public void finishActivities() {
        for (AActivity<?> activity : new ArrayList<AActivity<?>>(activities)) {
            activity.finish();
        }
    }

    // ---- modules ----

    public Object getModule(String key) {
        // Null for an unknown key, or for an entry whose construction failed.
        return modules.get(key);
    }

    // ---- tasks ----

    /** Runs the task's request in the background; its result goes to the listener, then onTaskFinished. */
    public void runTask(ATaskMark mark, TaskResultListener listener) {
        TaskRunner.run(this, mark, listener);
    }

    public void onTaskFinished(ATaskMark mark, ApiException error, Object result) {
    }

    // ---- foreground activity ----

    /** The resumed activity, or this application when none is in front. */
    public Context getCurrentActivity() {
        // Held weakly, so a gone activity is not kept. The fallback means callers always get a
        // Context, though not always an Activity.
        Activity activity = currentActivity == null ? null : currentActivity.get();
        return activity != null ? activity : this;
    }

    private class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume replaces the reference, so the latest resumed activity wins.
            currentActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears only when the paused activity is the current one; if B's resume came before
            // A's pause, A's pause leaves B in place.
            if (currentActivity != null && currentActivity.get() == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
