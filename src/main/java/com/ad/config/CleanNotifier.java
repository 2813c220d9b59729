/*
 * Posts a single cleaning reminder notification under id 1, built from a custom layout, and only
 * while this app's own process is not in the foreground. A lazily created singleton holds the
 * first Context it is given and the NotificationManager. The from code picks the title text and
 * the value put in the launch intent's extra, and cancelNotification removes the same id.
 */
package com.ad.config;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.RemoteViews;

import com.tools.cleanmaster.ui.activity.MainActivity;

public class CleanNotifier {
    private NotificationManager notificationManager;
    private Context context;

    private static CleanNotifier instance;

    /**
     * synchronized makes creation happen once; the Context from the first call is kept for the
     * process, and later arguments are ignored.
     */
    public static synchronized CleanNotifier getInstance(Context context) {
        if (null == instance) {
            instance = new CleanNotifier(context);
        }
        return instance;
    }

    private CleanNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void cancelNotification() {
        // Id 1 is the id postNotification uses.
        notificationManager.cancel(1);
    }

    public void notifyCleanResult(int from) {

        // Uses the stored context and a size of 0, which only the from == 2 title displays.
        notifyIfBackground(context, from, 0l);
    }

    /**
     * Posts the notification only when none of this app's screens is in front.
     */
    public void notifyIfBackground(Context context, int from, long size) {
        // Any failure is swallowed and nothing is posted. The own process's importance tells
        // whether a screen of this app is in front (other apps' tasks are hidden since API 21).
        try {
            ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(own);
            // Any importance other than foreground, such as visible or service, leads to a post.
            if (own.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // The time is stored before the notification is built, so it stays recorded even
                // if posting throws and the error is swallowed.
                NotificationPrefs.setLastNotifyTime(this.context, System.currentTimeMillis());
                postNotification(from, size);
            }
        } catch (Exception ignored) {

        }
    }

    private void postNotification(int from, long size) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.cleanmaster_notification_layout);
        Intent intent = new Intent(this.context, MainActivity.class);
        // from 1 and 2 set different titles and extras; any other value keeps the layout's default
        // title and message and adds no extra.
        if (from == 1) {
            intent.putExtra("extra.cleanmaster.from", 3);
            remoteViews.setTextViewText(R.id.title, Html.fromHtml(this.context.getString(R.string.cleanmaster_notification_title)));
            remoteViews.setTextViewText(R.id.message, Html.fromHtml(this.context.getString(R.string.cleanmaster_notification_message)));
        } else if (from == 2) {
            intent.putExtra("extra.cleanmaster.from", 4);
            remoteViews.setTextViewText(R.id.title, Html.fromHtml(this.context.getString(R.string.cleanmaster_notification_scan_end_title, SizeFormatter.format(size))));
            remoteViews.setTextViewText(R.id.message, Html.fromHtml(this.context.getString(R.string.cleanmaster_notification_message)));
        }
        remoteViews.setTextViewText(R.id.tips_button, this.context.getString(R.string.cleanmaster_notification_button));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so
        // MainActivity gets the extra from this call.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The button and the whole notification use the same pending intent.
        remoteViews.setOnClickPendingIntent(R.id.tips_button, contentIntent);

        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.contentView = remoteViews;
        notification.contentIntent = contentIntent;
        notificationManager.notify(1, notification);
    }
}
