/*
 * A notification card for high background CPU use. checkBeforeShow scans processes, keeps the
 * running non-system apps in runningApps, and passes only when cpuLoad is at least 50 and that
 * list is not empty. buildNotification reads runningApps for the ticker and title count, so
 * checkBeforeShow has to run first; otherwise the count comes from the initial empty list and
 * shows 0.
 */
package com.ad.config;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.activity.LandingPageGuideActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackgroundCpuNotification extends NotificationCard {

	private int cpuLoad;
	private ArrayList<AppInfo> runningApps = new ArrayList<AppInfo>();

	public BackgroundCpuNotification(int cpuLoad) {
		this.cpuLoad = cpuLoad;
	}

	public CardData getCardData() {
		return CardData.BG_CPU_OVERLOAD;
	}

	@Override
	public boolean checkBeforeShow() {
		ActivityManager am = (ActivityManager) CleanApplication.getInstance().getSystemService(Context
				.ACTIVITY_SERVICE);
		HashMap<String, AppInfo> appInfoMap = new HashMap<String, AppInfo>();
		List<AppInfo> apps = ProcessScanner.scan(CleanApplication.getInstance(), am, appInfoMap, false, false, null);
		// filter running app
		runningApps = new ArrayList<AppInfo>();
		// The list is replaced on each call, so its size reflects only the latest scan.
		for (AppInfo info : apps) {
			if (info.running && !info.system) {
				runningApps.add(info);
			}
		}

		return cpuLoad >= 50 && !runningApps.isEmpty();
	}

	@Override
	public boolean checkPermission() {
		return true;
	}

	@Override
	public Notification buildNotification() {
		// Adds 20 to the load and caps at 98. For example, cpuLoad 60 gives 80 and info "20%",
		// while cpuLoad 85 gives 105, which is capped to 98, and info "2%".
		int dVal = cpuLoad;
		dVal = dVal + 20;
		if (dVal >= 100) {
			dVal = 98;
		}
		Context context = CleanApplication.getInstance();
		Intent contentIntent = new Intent(context, LandingPageGuideActivity.class);
		contentIntent.putExtra("com.optimizer.module.scene.scenevalue", dVal);
		contentIntent.putExtra("extra.from", 0);
		contentIntent.putExtra("com.optimizer.module.scene.scene_type", CardData.BG_CPU_OVERLOAD.id);
		NotificationCard.Options model = new NotificationCard.Options();
		// flags 2 selects the only layout NotificationLayouts accepts; any other value throws when
		// the views are built.
		model.flags = 2;
		model.action = getCardData();
		model.ticker = Html.fromHtml(String.format(context.getString(R.string.total_cpu_title), String.valueOf(runningApps.size())));
		model.contentTitle = Html.fromHtml(String.format(context.getString(R.string.total_cpu_title), String.valueOf(runningApps.size())));
		// The %% escape prints a literal percent sign after the number, which is formatted in the
		// configuration's locale.
		model.info = String.format(context.getResources().getConfiguration().locale, "%1$d%%", 100
				- dVal);
		// model.iconTextColor holds a color, which the builder applies to the icon text.
		model.iconTextColor = context.getResources().getColor(R.color.notification_icon_text_color_orange);
		model.largeIconRes = R.drawable.ic_scene_cpu;
		model.smallIcon = R.drawable.ic_notify_scene_cpu;
		model.subText = context.getResources().getString(R.string.battery_low_btn);
		model.contentText = Html.fromHtml(context.getString(R.string.total_cpu_content));
		model.contentIntent = contentIntent;
		return new NotificationBuilder(model).buildNotification();
	}
}
