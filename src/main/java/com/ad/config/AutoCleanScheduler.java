/*
 * Keeps a repeating alarm that broadcasts the auto-clean action to this package while either the
 * auto-cache or the auto-memory flag is on. Each settings setter saves to the auto-clean prefs and
 * then calls refreshSchedule, so the alarm follows the saved state. cleanAppTrash runs a trash
 * scan and, once the app-trash category is scanned, cleans the selected items, stores the cleaned
 * sizes and notifies Observers.
 */
package com.ad.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.tools.cleanmaster.CleanApplication;

import java.util.List;
import java.util.Observable;

public class AutoCleanScheduler extends Observable {
    private final CleanApplication application;

    public AutoCleanScheduler(CleanApplication application) {
        this.application = application;
    }

    public void refreshSchedule() {
        // Either flag keeps the alarm; it is cancelled only when both are off.
        if (FeatureFlags.AUTO_CACHE.isEnabled() || FeatureFlags.AUTO_MEMORY.isEnabled()) {
            scheduleAlarm();
        } else {
            cancelAlarm();
        }
    }

    public void scheduleAlarm() {
        int hours = getIntervalHours();
        // cancelAlarm builds the same intent, request code 0 and flags, so both methods refer to
        // the same PendingIntent and cancel matches it.
        Intent intent = new Intent(AppConstants.ACTION_AUTO_CLEAN).setPackage(application.getPackageName());
        PendingIntent operation = PendingIntent.getBroadcast(application, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // first cancel the current alarm
        manager.cancel(operation);
        long now = System.currentTimeMillis();
        // HOUR_IN_MILLIS is a long, so the product is too. For example, 12 hours gives 43,200,000 ms.
        long interval = hours * DateUtils.HOUR_IN_MILLIS;
        // RTC fires on wall-clock time without waking the device, and the first firing is one full
        // interval after now, not immediately.
        manager.setRepeating(AlarmManager.RTC, now + interval, interval, operation);
    }

    public void cancelAlarm() {
        Intent intent = new Intent(AppConstants.ACTION_AUTO_CLEAN).setPackage(application.getPackageName());
        PendingIntent operation = PendingIntent.getBroadcast(application, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(operation);
    }

    public void cleanAppTrash() {
        // Without ConditionChecker's approval of the current state, no scan starts and nothing is
        // cleaned.
        if (!ConditionChecker.isAllowed(ConditionChecker.getState(CleanApplication.getInstance()))) {
            return;
        }

        // start scan in turn
        TrashScanner.getInstance().startScan(new ScanObserver() {

            @Override
            public void onScanStarted() {

            }

            @Override
            public void onScanProgress(String packageName, int category, long totalTrash) {

            }

            @Override
            public void onScanFinished() {

            }

            @Override
            public void onCategoryScanned(FileCategory category, long totalTrash) {
                // Only the app-trash category leads to cleaning; the other callbacks do nothing.
                if (FileCategory.APP_TRASH_FILE == category) {
                    // start to clean
                    long appTrashSize = 0;
                    List<TrashItem> appTrash = TrashScanner.getInstance().getResult(false).getCategoryResult()
                            .getItems(FileCategory.APP_TRASH_FILE);
                    // A null list skips the stored sizes and the observer notification.
                    if (appTrash != null) {
                        for (TrashItem item : appTrash) {
                            // Only selected items are cleaned and counted: two selected items of 3
                            // MB and 5 MB give 8 MB.
                            if (item.selected) {
                                item.clean();
                                appTrashSize += item.size;
                            }
                        }

                        // The last size is replaced while the total grows: a saved total of 100 MB
                        // plus this run's 8 MB stores 108 MB.
                        setLastCleanedSize(appTrashSize);
                        setCleanedTotal(getCleanedTotal() + appTrashSize);
                        // setChanged must come first, because Observable.notifyObservers does
                        // nothing unless the object is marked changed.
                        setChanged();
                        notifyObservers();
                    }
                }
            }

            @Override
            public void onScanCancelled() {

            }
        });
    }

    public void setAutoOption(FeatureFlags option, boolean enabled) {
        application.getAutoCleanPrefs().setAutoOption(option, enabled);
        // The enabled flag is derived from the two feature flags rather than from the enabled
        // argument, and the disabled flag is stored as its inverse.
        application.getPrefs().getGeneralPrefs().setAutoCleanEnabled(FeatureFlags.AUTO_CACHE.isEnabled() || FeatureFlags.AUTO_MEMORY.isEnabled());
        application.getPrefs().getGeneralPrefs().setAutoCleanDisabled(!application.getPrefs().getGeneralPrefs().isAutoCleanEnabled());
        // Rescheduling last makes the alarm follow the same flag check.
        refreshSchedule();
    }

    public boolean isAutoOption(FeatureFlags option) {
        return application.getAutoCleanPrefs().isAutoOption(option);
    }

    public void setIntervalHours(int hours) {
        application.getAutoCleanPrefs().setIntervalHours(hours);
        // scheduleAlarm reads the interval back from prefs and cancels the old alarm first, so the
        // new interval takes effect at once.
        refreshSchedule();
    }

    public int getIntervalHours() {
        return application.getAutoCleanPrefs().getIntervalHours();
    }

    public void setCleanedTotal(long size) {
        application.getAutoCleanPrefs().setCleanedTotal(size);
    }

    public long getCleanedTotal() {
        return application.getAutoCleanPrefs().getCleanedTotal();
    }

    public void setLastCleanedSize(long size) {
        application.getAutoCleanPrefs().setLastCleanedSize(size);
    }

    public long getLastCleanedSize() {
        return application.getAutoCleanPrefs().getLastCleanedSize();
    }
}
