/*
 * A CPU cooler notification card, shown when the value in ScanManager's fetched result is at least
 * 40. Unlike the landing-page cards, its content intent opens CpuCoolActivity directly in a new
 * task and carries no scene extras.
 */
package com.ad.config;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.activity.CpuCoolActivity;

public class CpuCoolerNotification extends NotificationCard {

	public CardData getCardData() {
		return CardData.CPU_COOLER;
	}

	@Override
	public boolean checkBeforeShow() {
		return ScanManager.getInstance().fetchResult(false, true).getValue() >= 40;
	}

	@Override
	public boolean checkPermission() {
		return true;
	}

	@Override
	public Notification buildNotification() {
		Context context = CleanApplication.getInstance();
		Intent contentIntent = new Intent(context, CpuCoolActivity.class);
		contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		NotificationCard.Options model = new NotificationCard.Options();
		model.flags = 2;
		model.action = getCardData();
		String cpu = context.getString(R.string.cpu_cooler_tickertext);
		model.ticker = Html.fromHtml(cpu);
		// The ticker string is passed in as the format argument of the title string.
		model.contentTitle = Html.fromHtml(context.getString(R.string.cpu_cooler_title, cpu));
		model.contentText = Html.fromHtml(context.getString(R.string.cpu_cooler_message));
		model.contentIntent = contentIntent;
		// toUpperCase() without a locale argument uses the device's default locale.
		model.subText = context.getString(R.string.cpu_cooler_right_icon_text).toUpperCase();
		model.largeIconRes = R.drawable.ic_scene_cpucool;
		model.smallIcon = R.drawable.ic_notify_scene_cpucool;
		return new NotificationBuilder(model).buildNotification();
	}

}
