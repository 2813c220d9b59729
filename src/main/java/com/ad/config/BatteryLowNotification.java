/*
 * A low-battery notification card whose checks always pass, so whether it shows depends on its
 * caller. It fills in the title, content and button text and the power-low icons. Its content
 * intent opens the landing page with the BATTERY_LOW scene type and a from value of 0.
 */
package com.ad.config;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.activity.LandingPageGuideActivity;

public class BatteryLowNotification extends NotificationCard {

	public CardData getCardData() {
		return CardData.BATTERY_LOW;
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
		contentIntent.putExtra("com.optimizer.module.scene.scene_type", CardData.BATTERY_LOW.id);
		contentIntent.putExtra("extra.from", 0);

		NotificationCard.Options model = new NotificationCard.Options();
		model.ticker = Html.fromHtml(context.getString(R.string.battery_low_tickertext));
		model.contentTitle = Html.fromHtml(context.getString(R.string.battery_low_title));
		model.contentText = Html.fromHtml(context.getString(
				R.string.battery_low_content));
		model.subText = context.getString(R.string.battery_low_btn);
		model.action = getCardData();
		model.contentIntent = contentIntent;
		// flags 2 is needed for the layout lookup to succeed and for the builder to fill the
		// content and button views.
		model.flags = 2;
		model.largeIconRes = R.drawable.ic_scene_power_low;
		model.smallIcon = R.drawable.ic_notify_scene_power_low;
		return new NotificationBuilder(model).buildNotification();
	}
}
