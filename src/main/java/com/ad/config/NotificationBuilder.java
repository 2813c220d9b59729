/*
 * Turns a NotificationCard.Options model into a Notification. On Android O and later it creates a
 * low-importance channel and uses NotificationCompat.Builder; on earlier versions it fills a bare
 * Notification with no sound, vibration or defaults. Both paths share three pieces: a content
 * PendingIntent that opens SceneEmptyActivity carrying the card's real intent, a delete broadcast,
 * and a custom RemoteViews layout chosen by model.flags.
 */
package com.ad.config;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.activity.SceneEmptyActivity;

public class NotificationBuilder {
	private NotificationCard.Options model;

	public NotificationBuilder(NotificationCard.Options model) {
		this.model = model;
	}

	@SuppressLint("NewApi")
	public Notification buildNotification() {
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Context context = CleanApplication.getInstance();
			// The channel id is the package name with "notification_channel" appended. Creating a
			// channel that already exists does not add a second one, so it is safe for this to run
			// on every build.
			String channelId = context.getPackageName() + "notification_channel";
			String channelName = context.getPackageName();
			NotificationChannel notificationChannel = new NotificationChannel
					(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
			NotificationManager manager = (NotificationManager) context.getSystemService
					(Context
							.NOTIFICATION_SERVICE);
			if (manager != null) {
				manager.createNotificationChannel(notificationChannel);
			}
			PendingIntent contentIntent = createContentIntent();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
					channelId);
			builder.setAutoCancel(true);
			builder.setSmallIcon(model.smallIcon);
			builder.setContentIntent(contentIntent);
			builder.setDeleteIntent(createDeleteIntent());
			// The ticker text is set only on the pre-O path below.
			builder.setContent(createRemoteViews(contentIntent));
			notification = builder.build();
		} else{
			notification = new Notification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = model.smallIcon;
			notification.tickerText = getTickerText();
			notification.defaults = 0;
			notification.sound = null;
			notification.vibrate = null;
			notification.contentIntent = createContentIntent();
			notification.deleteIntent = createDeleteIntent();
			notification.contentView = createRemoteViews(notification.contentIntent);
		}
		return notification;
	}

	/**
	 * TextUtils.isEmpty covers both null and "", and in either case the ticker falls back to
	 * contentTitle.
	 */
	private CharSequence getTickerText() {
		if (TextUtils.isEmpty(model.ticker)) {
			return model.contentTitle;
		}
		return model.ticker;
	}

	private PendingIntent createContentIntent() {
		Context context = CleanApplication.getInstance();
		Intent contentIntent = new Intent(context, SceneEmptyActivity.class);
		// A fresh action on each call makes this Intent differ from earlier ones under Intent
		// matching. As a result, FLAG_CANCEL_CURRENT below does not cancel the PendingIntent of a
		// notification posted earlier.
		contentIntent.setAction(String.valueOf(System.currentTimeMillis()));
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The card's own target intent is carried along as an extra, and SceneEmptyActivity
		// receives it under "real_intent".
		contentIntent.putExtra("real_intent", model.contentIntent);

		// Cards without an action send no scene_type extra.
		if (model.action != null) {
			contentIntent.putExtra("scene_type", model.action.id);
		}
		return PendingIntent.getActivity(context, 0, contentIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private PendingIntent createDeleteIntent() {
		// This broadcast uses SceneTaskScheduler's delete action and is sent when the user
		// dismisses the notification.
		Intent deleteIntent = new Intent(SceneTaskScheduler.ACTION_NOTI_DELETE);
		return PendingIntent.getBroadcast(CleanApplication.getInstance(), 0, deleteIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@SuppressLint("NewApi")
	private RemoteViews createRemoteViews(PendingIntent pendingIntent) {
		RemoteViews remoteViews = new RemoteViews(CleanApplication.getInstance().getPackageName(),
				NotificationLayouts.getLayoutId(model.flags));
		remoteViews.setImageViewResource(R.id.notification_icon, model
				.largeIconRes);
		remoteViews.setTextViewText(R.id.notification_title, model.contentTitle);
		// A non-zero titleColor is used as the title's text color. Zero keeps the layout's
		// color.
		if (model.titleColor != 0) {
			remoteViews.setTextColor(R.id.notification_title, model.titleColor);
		}
		// A bitmap largeIcon replaces the resource icon set just above.
		if (model.largeIcon != null) {
			remoteViews.setImageViewBitmap(R.id.notification_icon, model.largeIcon);
		}

		// Only the title/content/button layout has the extra views
		if (model.flags == 2) {
			remoteViews = applyExpandedViews(remoteViews);
		}

		return remoteViews;
	}

	@SuppressLint("NewApi")
	private RemoteViews applyExpandedViews(RemoteViews remoteViews) {
		// On large screens, the button text size comes from a dimension resource; getDimension
		// returns pixels, which is why COMPLEX_UNIT_PX is used.
		if (DisplayUtils.isLargeScreen()) {
			float size = CleanApplication.getInstance().getResources().getDimension(
					R.dimen.notification_button_textsize);
			remoteViews.setTextViewTextSize(R.id.notification_button,
					TypedValue.COMPLEX_UNIT_PX,
					size);
		}
		remoteViews.setTextViewText(R.id.notification_button, model.subText);
		remoteViews.setTextViewText(R.id.notification_content, model.contentText);
		remoteViews.setTextViewText(R.id.notification_icon_text, model.info);
		// iconTextColor and contentColor are applied as text colors, and only when non-zero.
		if (model.iconTextColor != 0) {
			remoteViews.setTextColor(
					R.id.notification_icon_text, model.iconTextColor);
		}
		if (model.contentColor != 0) {
			remoteViews.setTextColor(
					R.id.notification_content, model.contentColor);
		}

		return remoteViews;
	}

}
