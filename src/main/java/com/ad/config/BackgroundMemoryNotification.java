/*
 * A notification card for high memory use, shown only when memoryLoad is at least 60. The
 * displayed figure is memoryLoad plus 10. It goes into the ticker, title, counter and info text,
 * and the content intent opens the landing page with this card's scene type.
 */
package com.ad.config;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.activity.LandingPageGuideActivity;

public class BackgroundMemoryNotification extends NotificationCard {

	private int memoryLoad;

	public BackgroundMemoryNotification(int memoryLoad) {
		this.memoryLoad = memoryLoad;
	}

	public CardData getCardData() {
		return CardData.BG_MEM_OVERLOAD;
	}

	@Override
	public boolean checkBeforeShow() {
		return memoryLoad >= 60;
	}

	@Override
	public boolean checkPermission() {
		return true;
	}

	@Override
	public Notification buildNotification() {
		int dVal = memoryLoad;
		// For example, memoryLoad 70 gives 80, and 95 gives 105, which is capped to 96, so the
		// shown figure never reaches 100.
		dVal = dVal + 10;
		if (dVal >= 100) {
			dVal = 96;
		}
		Context context = CleanApplication.getInstance();
		Intent contentIntent = new Intent(context, LandingPageGuideActivity.class);
		contentIntent.putExtra("extra.from", 0);
		contentIntent.putExtra("com.optimizer.module.scene.scene_type", CardData.BG_MEM_OVERLOAD.id);
		NotificationCard.Options model = new NotificationCard.Options();
		// Must be 2, because NotificationLayouts throws for any other value.
		model.flags = 2;
		model.ticker = Html.fromHtml(String.format(context.getString(R.string.total_memory_tickertext), String.valueOf(dVal)));
		model.contentTitle = Html.fromHtml(String.format(context.getString(R.string.total_memory_tickertext), String.valueOf(dVal)));
		model.action = getCardData();
		model.contentText = Html.fromHtml(context.getResources().getString(R.string.total_memory_content));
		model.subText = context.getResources().getString(R.string.battery_low_btn);
		model.largeIconRes = R.drawable.ic_scene_ramlow;
		model.counter = String.valueOf(dVal);
		model.smallIcon = R.drawable.ic_notify_scene_ramlow;
		model.iconTextColor = context.getResources().getColor(R.color.notification_icon_text_color_orange);
		model.info = String.format(context.getResources().getConfiguration().locale, "%1$d%%", dVal);
		model.contentIntent = contentIntent;
		return new NotificationBuilder(model).buildNotification();
	}

}
