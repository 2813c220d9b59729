/*
 * A notification card for a sharp battery drop; both of its checks always pass. It builds the
 * notification through NotificationBuilder, then writes the content and button text onto the
 * returned content view once more. Its content intent opens the landing page with the BAT_SHARPDEC
 * scene type.
 */
package com.ad.config;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.RemoteViews;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.activity.LandingPageGuideActivity;

public class BatterySharpDropNotification extends NotificationCard {

	public CardData getCardData() {
		return CardData.BAT_SHARPDEC;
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
		contentIntent.putExtra("com.optimizer.module.scene.scene_type", CardData.BAT_SHARPDEC.id);
		contentIntent.putExtra("extra.from", 0);

		NotificationCard.Options model = new NotificationCard.Options();
		model.flags = 2;
		model.action = getCardData();
		model.ticker = Html.fromHtml(context.getString(R.string.battery_sharpdec_title));
		// The same string serves as both ticker and title.
		model.contentTitle = Html.fromHtml(context.getString(R.string.battery_sharpdec_title));
		model.subText = context.getString(R.string.battery_low_btn);
		model.contentText = Html.fromHtml(context.getString(R.string.diagnostic_active_content));
		model.contentIntent = contentIntent;
		model.largeIconRes = R.drawable.ic_scene_power_consumption;
		model.smallIcon = R.drawable.ic_notify_scene_power_consumption;
		Notification notification = new NotificationBuilder(model).buildNotification();
		// This is the RemoteViews object held by the notification, so the calls below change what
		// is shown once the notification is posted.
		RemoteViews remoteViews = notification.contentView;
		remoteViews.setTextViewText(R.id.notification_content, model.contentText);
		remoteViews.setTextViewText(R.id.notification_button, model.subText);
		return notification;
	}
}
