/*
 * A notification card for network use while the screen is off, tied to one package name. Both
 * checks always pass. The package name travels to the landing page as the "pkg" extra, next to the
 * scene type. After NotificationBuilder builds the notification, the content and button text are
 * written onto its content view again.
 */
package com.ad.config;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.RemoteViews;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.activity.LandingPageGuideActivity;

public class NetworkScreenOffNotification extends NotificationCard {

	private String packageName;

	public NetworkScreenOffNotification(String packageName) {
		this.packageName = packageName;
	}

	public CardData getCardData() {
		return CardData.NETFRQ_SCREENOFF;
	}

	@Override
	public boolean checkBeforeShow() {
		return true;
	}

	@Override
	public boolean checkPermission() {
		return true;
	}

	@Override
	public Notification buildNotification() {
		Context context = CleanApplication.getInstance();
		Intent contentIntent = new Intent(context, LandingPageGuideActivity.class);
		contentIntent.putExtra("com.optimizer.module.scene.scene_type", CardData.NETFRQ_SCREENOFF.id);
		contentIntent.putExtra("pkg", packageName);
		contentIntent.putExtra("extra.from", 0);
		NotificationCard.Options model = new NotificationCard.Options();
		model.flags = 2;
		model.action = getCardData();
		model.ticker = Html.fromHtml(context.getString(R.string.netflow_screenoff_title));
		model.contentTitle = Html.fromHtml(context.getString(R.string.netflow_screenoff_title));
		model.contentText = Html.fromHtml(context.getString(R.string.diagnostic_active_content));
		// The button here uses its own string rather than the battery button text that several
		// other cards share.
		model.subText = context.getString(R.string.netflow_screenoff_btn);
		model.contentIntent = contentIntent;
		model.largeIconRes = R.drawable.ic_scene_cellular_used;
		model.smallIcon = R.drawable.ic_notify_scene_cellular_used;
		Notification notification = new NotificationBuilder(model).buildNotification();
		// This is the same object the notification holds, so these updates show once the
		// notification is posted.
		RemoteViews remoteViews = notification.contentView;
		remoteViews.setTextViewText(R.id.notification_content, model.contentText);
		remoteViews.setTextViewText(R.id.notification_button, model.subText);
		return notification;
	}
}
