/*
 * Coordinates background scene tasks on one HandlerThread; the first getInstance registers the
 * receivers, starts CPU sampling and starts the scene receivers and monitor. Each sampling round
 * takes three CPU readings 5 s apart, averages the last two and passes the result to a background
 * CPU notification card. An enabled card is shown under id 1024, records a LANDING show and pauses
 * all scene work. A wake-up alarm then broadcasts a restart after the configured hours (6 by
 * default), which re-registers the receivers and resumes sampling. While not paused, a broadcast
 * every 10 minutes starts the next round, and removal of the last notified package cancels its
 * notification.
 */
package com.ad.config;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tools.ad.ADModule;
import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.receiver.ScenePeriodTaskReceiver;
import com.tools.cleanmaster.receiver.SceneScreenSwitchReceiver;

import java.net.URI;

public class SceneTaskScheduler {

    private CleanApplication application;
    private static SceneTaskScheduler instance;
    private Handler workHandler;
    /**
     * Both handlers share the one worker looper: sampling runs on sampleHandler, postDelayedWork
     * on workHandler.
     */
    private Handler sampleHandler;

    /**
     * True from a shown notification until the restart broadcast; while true, scheduleSampling and
     * postDelayedWork do nothing.
     */
    private boolean paused;
    public static final String ACTION_NOTI_DELETE = AppConstants.PACKAGE_NAME + ".action_noti_delete";
    private static final String ACTION_SCENE_TASK_RESTART = AppConstants.PACKAGE_NAME + ".action_scene_task_restart";
    private static final String ACTION_CPU_TASK = AppConstants.PACKAGE_NAME + ".action.cputask";

    private NotificationManager notificationManager;

    /**
     * Holds a package name set by callers; removal of that package cancels notification 1024.
     */
    private String lastNotifyTag = "";

    private SceneTaskScheduler() {
        application = CleanApplication.getInstance();
        notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        HandlerThread workThread = new HandlerThread("SceneBgThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        sampleHandler = new Handler(workThread.getLooper());
    }

    public static SceneTaskScheduler getInstance() {
        if (instance == null) {
            synchronized (SceneTaskScheduler.class) {
                if (instance == null) {
                    instance = new SceneTaskScheduler();
                    // registerAll runs inside the lock, right after creation, so the receivers are
                    // registered once per process.
                    instance.registerAll();
                }
            }
        }
        return instance;
    }

    private void registerAll() {
        // BC Receiver for SceneTasks.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NOTI_DELETE);
        filter.addAction(ACTION_SCENE_TASK_RESTART);
        filter.addAction(ACTION_CPU_TASK);
        // From API 33 the export flag can be passed; not exported limits delivery to this app and
        // the system.
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(taskReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(taskReceiver, filter);
        }

        filter = new IntentFilter();
        // Package broadcasts carry a package: data URI and match a filter only when it declares
        // that scheme.
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        application.registerReceiver(packageReceiver, filter);

        scheduleSampling();
        SceneScreenSwitchReceiver.getInstance().register();
        ScenePeriodTaskReceiver.getInstance().register();
        SceneMonitor.getInstance().start();
        this.paused = false;
    }

    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_NOTI_DELETE.equals(action)) {
            } else if (ACTION_SCENE_TASK_RESTART.equals(action)) {
                resetTasks();
            } else if (ACTION_CPU_TASK.equals(action)) {
                scheduleSampling();
            }
        }
    };

    private void resetTasks() {
        this.paused = false;
        SceneScreenSwitchReceiver.getInstance().register();
        ScenePeriodTaskReceiver.getInstance().register();
        scheduleSampling();
    }

    private void scheduleRestart() {
        // Pausing first makes scheduleSampling and postDelayedWork ignore requests until
        // resetTasks runs.
        this.paused = true;
        // cancel all the pending work.
        workHandler.removeCallbacksAndMessages(null);
        sampleHandler.removeCallbacksAndMessages(null);
        ScenePeriodTaskReceiver.getInstance().unregister();
        SceneScreenSwitchReceiver.getInstance().unregister();

        AdConfig config = AdPlacement.LANDING.getController().getAdConfig();
        // Default when there is no LANDING config: 1000*60*60*6 = 21,600,000 ms, six hours.
        long interval = 1000 * 60 * 60 * 6L;
        if (config != null) {
            // unit is H.
            float hours = config.getIntervalHours();
            // A configured 1.5 hours becomes 5,400,000 ms.
            interval = (long) (hours * 3600 * 1000f);
        }
        long toTime = System.currentTimeMillis() + interval;

        Intent intent = new Intent(ACTION_SCENE_TASK_RESTART);
        PendingIntent operation = PendingIntent.getBroadcast(application, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // Cancel before set keeps a single restart alarm pending; RTC_WAKEUP wakes the device to
        // deliver it.
        manager.cancel(operation);
        manager.set(AlarmManager.RTC_WAKEUP, toTime, operation);
    }

    public boolean showNotification(NotificationCard card) {
        // A disabled card shows nothing and leaves the scene state unchanged.
        boolean enabled = card.isEnabled();
        if (enabled) {
            Notification n = card.buildNotification();

            // Any earlier scene notification is removed before the new one is posted under the
            // same id.
            cancelNotification();
            notificationManager.notify(1024, n);

            // Each shown notification pauses scene work until the restart alarm.
            refreshScene();
        }
        return enabled;
    }

    private void refreshScene() {
        updateLandingState();
        scheduleRestart();
    }

    private void updateLandingState() {
        // The LANDING scene's show limiter records the show (time and daily count).
        ((ADModule) application.getModule("ad_module")).getModuleFactory().getServiceCache()
                .getAdHandler(AdPlacement.LANDING).onShown();
    }

    /**
     * Static, so id 1024 can be cleared without creating the scheduler and registering its
     * receivers.
     */
    public static void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) CleanApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1024);
    }

    public void setLastNotifyTag(String tag) {
        lastNotifyTag = tag;
    }

    /**
     * scheduleSampling resets it, and sampleRunnable advances it on the worker thread.
     */
    private int sampleCount = 0;
    private Runnable sampleRunnable = new Runnable() {

        // The same three slots are reused by every round.
        private int samples[] = new int[3];

        @Override
        public void run() {
            // Each run stores one sample and reruns 5 s later until three are stored, so the
            // average comes about 10 s after the first sample.
            if (sampleCount < 3) {
                int sample = CpuSampler.sample();
                samples[sampleCount++] = sample;
                sampleHandler.postDelayed(this, 5000);
            } else {
                // the first sample is skipped, the other two are averaged
                int total = 0;
                for (int i = 1; i < 3; i++) {
                    total += samples[i];
                }
                // Samples 12, 30 and 40 give (30 + 40) / 2 = 35; integer division truncates.
                int value = total / 2;
                BackgroundCpuNotification notification = new BackgroundCpuNotification(value);
                // Runs on the worker thread; when the card is enabled this pauses further
                // sampling.
                getInstance().showNotification(notification);
            }
        }
    };

    private void scheduleSampling() {
        if (!this.paused) {
            // The broadcast comes back through taskReceiver after 10 minutes and starts the next
            // round, which queues its own broadcast.
            sampleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    application.sendBroadcast(new Intent(ACTION_CPU_TASK));
                }
            }, 1000 * 60 * 10L);
            // Reset before the first run is queued, so the round fills slots from 0 with a fresh
            // CpuSampler baseline.
            CpuSampler.previousTotal = 0;
            CpuSampler.previousIdle = 0;
            sampleCount = 0;
            sampleHandler.post(sampleRunnable);
        }
    }

    public void postDelayedWork(Runnable work, long delay) {
        if (!this.paused) {
            // Work offered while paused is dropped, not kept for later.
            workHandler.postDelayed(work, delay);
        }
    }

    private void onPackageRemoved(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        NotificationManager nm = (NotificationManager) CleanApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (packageName.equals(lastNotifyTag)) {
            // only cancel lastnotification on package removed
            nm.cancel(1024);
            // Clearing the tag stops a later removal of the same name from cancelling a newer
            // notification.
            lastNotifyTag = "";
        }
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string has the form package:name, so the scheme-specific part is the bare
            // package name.
            String pkg = URI.create(intent.getDataString()).getSchemeSpecificPart();
            // Removals that are part of an update are ignored, and PACKAGE_CHANGED is received but
            // not acted on.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    && !replacing) {
                onPackageRemoved(pkg);
            }
        }
    };
}
