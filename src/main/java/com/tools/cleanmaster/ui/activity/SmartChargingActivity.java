/*
 * Full-screen charging panel that shows the clock, date, storage and memory usage and battery
 * level over a blurred copy of the wallpaper, plus an ad for the charging-screen placement.
 * onCreate builds the views and requests the ad. The ad is placed only when the loader reports
 * this placement loaded, and each placement schedules a reload after the configured refresh
 * interval. While the screen is visible, a self-reposting message refreshes the figures every 5
 * seconds, and becoming invisible stops it. A slide gesture or the hide message finishes the
 * activity, and onDestroy may start the keyguard-dismiss screen, drops the charging ad and
 * requests the outer ad.
 */
package com.tools.cleanmaster.ui.activity;

import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ad.config.AdConfig;
import com.ad.config.R.string;
import com.ad.config.R.color;
import com.ad.config.R.id;
import com.ad.config.R.layout;
import com.ad.config.ActivityTracker;
import com.ad.config.BatteryUtil;
import com.ad.config.DensityUtil;
import com.ad.config.FontManager;
import com.ad.config.AdPlacement;
import com.ad.config.ImageBlurUtil;
import com.ad.config.MemoryCalculator;
import com.ad.config.ScreenFlagHelper;
import com.tools.cleanmaster.ui.base.SingleActivity;
import com.tools.cleanmaster.ui.view.CircleProgress;
import com.tools.cleanmaster.ui.view.SlideBackLayout;
import com.tools.cleanmaster.ui.view.SlideUnlockHintView;

import java.util.Calendar;
import java.util.Locale;

public class SmartChargingActivity extends SingleActivity implements
		View.OnClickListener, SlideBackLayout.SlidingFinishListener {
	private SlideBackLayout slideBackLayout;
	private SlideUnlockHintView slideUnlockHintView;
	private ViewGroup adContainer, rootLayout;
	private TextView timeText, dateText, memoryValue, storageValue, storageTitle,
			memoryTitle;
	private ViewGroup memoryLayout, storageLayout, batteryLayout;
	private CircleProgress batteryView;
	private ImageView toolMenu;
	/**
	 * Rebuilt on every menu tap and kept so the setting entry can dismiss the popup that is
	 * currently open.
	 */
	private PopupWindow menuPopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout.activity_smart_charging);
		initLaunchFlags();
		setWindowFlags();
		bindViews();
		setWallpaperBackground();
		loadChargingAd();
	}

	private void initLaunchFlags() {
		// A missing extra reads as 0 and so counts as the charge-only case; any other value passes
		// false.
		boolean isOnlyForChargeScene = getIntent().getIntExtra(
				"smart_charging_launch_flag", 0) == 0;
		ScreenFlagHelper.applyWindowFlags(this, isOnlyForChargeScene);
	}

	private void setWindowFlags() {
		ActivityTracker.setStatusBarTint(this, 30);
	}

	private void bindViews() {
		rootLayout = (ViewGroup) findViewById(id.root);
		slideBackLayout = (SlideBackLayout) findViewById(id.smart_charging_container);
		slideUnlockHintView = (SlideUnlockHintView) findViewById(id.slide_unlock_view);
		// The container is its own touch view, so a completed slide anywhere on it reports
		// onSlidingFinish to this activity.
		slideBackLayout.setTouchView(slideBackLayout);
		slideBackLayout.setOnSlidingFinishListener(this);
		adContainer = (ViewGroup) findViewById(id.ad_container);
		timeText = (TextView) findViewById(id.smart_charging_time);
		timeText.setTypeface(FontManager.getInstance(app).getTimeTypeface()); // 字体库
		dateText = (TextView) findViewById(id.smart_charging_date);
		dateText.setTypeface(FontManager.getInstance(app).getDateTypeface());
		memoryLayout = (ViewGroup) findViewById(id.memory_layout);
		memoryLayout.setOnClickListener(this);
		storageLayout = (ViewGroup) findViewById(id.storage_layout);
		storageLayout.setOnClickListener(this);
		batteryLayout = (ViewGroup) findViewById(id.battery_layout);
		batteryLayout.setOnClickListener(this);
		memoryValue = (TextView) findViewById(id.memory_value);
		storageValue = (TextView) findViewById(id.storage_value);
		batteryView = (CircleProgress) findViewById(id.battery_view);
		toolMenu = (ImageView) findViewById(id.tool_menu);
		toolMenu.setOnClickListener(this);
		storageTitle = (TextView) findViewById(id.storage_title);
		memoryTitle = (TextView) findViewById(id.memory_title);

	}

	private void setWallpaperBackground() {
		WallpaperManager wm = WallpaperManager.getInstance(this);
		Drawable wallpaperDrawable = null;
		// Reading the wallpaper can throw; any failure leaves the drawable null and falls through
		// to the dimmed black background.
		try {
			wallpaperDrawable = wm.getDrawable();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cast fails for wallpapers that are not bitmaps, and the blur may also fail; catching
		// Throwable sends every such case, errors included, to the same plain background.
		try {
			if (wallpaperDrawable != null) {
				Bitmap drawableBitmap = ((BitmapDrawable) wallpaperDrawable)
						.getBitmap();
				Bitmap bitmap = ImageBlurUtil.blur(this, drawableBitmap);
				rootLayout.setBackground(new BitmapDrawable(getResources(),
						bitmap));
			} else {
				// Alpha 200 of 255 gives black at about 78% opacity.
				rootLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
			}
		} catch (Throwable throwable) {
			rootLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
		}
	}

	private void loadChargingAd() {
		// Only starts a load; refreshAdView runs later, when handleMessage sees the loaded message
		// carrying this placement's key.
		app.getAdLoader().loadAd(AdPlacement.CHARGING_SCREEN, true);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// menu_setting is a view inside the popup, and showMenu registers this activity as its
		// listener, so taps on both the menu icon and the popup entry land here.
		if (viewId == id.tool_menu) {
			showMenu(toolMenu);
		} else if (viewId == id.menu_setting) {
			// The popup is closed first so it does not stay on screen over the dialog.
			if (menuPopup != null) {
				menuPopup.dismiss();
			}
			showExitDialog();
		}
	}

	private void showMenu(View anchor) {
		View view = LayoutInflater.from(this).inflate(
				layout.smart_charging_menu, null);
		View mainSetting = view.findViewById(id.menu_setting);
		mainSetting.setOnClickListener(this);
		menuPopup = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a non-null background lets a touch outside the
		// popup or the back key close it.
		menuPopup.setFocusable(true);
		menuPopup.setOutsideTouchable(true);
		menuPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
		// The offsets put the popup 40 dp left of and 4 dp below the anchor's bottom-left corner.
		menuPopup.showAsDropDown(anchor,
				-DensityUtil.dip2px(app, 40.0F),
				DensityUtil.dip2px(app, 4.0F));
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(string.charging_dialog_title);
		builder.setMessage(string.charging_dialog_desc);
		// The negative button carries the confirm label: it turns the charging screen off in the
		// toggles and closes this screen, while the positive, cancel-labelled button only closes
		// the dialog.
		builder.setNegativeButton(string.charging_dialog_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						app.getConfig().getToggles()
								.setChargingScreenEnabled(false);
						finish();
					}
				});
		builder.setPositiveButton(string.charging_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
		// getButton returns null until the dialog is shown, so the colour can only be applied
		// after show().
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
				getResources().getColor(color.text_gray));

	}

	/**
	 * 展示广告
	 */
	private void refreshAdView() {
		try {
			// The container holds only the current ad view, so any older one is removed first.
			if (adContainer.getChildCount() > 0) {
				adContainer.removeAllViews();
			}
			View adView = app.getAdLoader().getAdView(
					AdPlacement.CHARGING_SCREEN);
			if (adView != null) {
				// A view can have only one parent and addView throws if the ad view is still
				// attached elsewhere, so it is detached first.
				ViewParent parent = adView.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(adView);
				}
				adContainer.addView(adView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 点亮屏幕
		PowerManager pManager=(PowerManager) app.getSystemService(Context.POWER_SERVICE);
		// Only when the screen is off, a bright wake lock with ACQUIRE_CAUSES_WAKEUP is taken so
		// the display turns on as the ad is placed.
		if(!pManager.isScreenOn()){
			try {
				PowerManager.WakeLock wakeLock=pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
				wakeLock.acquire(10000L);
				wakeLock.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		AdConfig config = AdPlacement.CHARGING_SCREEN
				.getController().getAdConfig();
		if (config != null) {
			// A refresh value of 0 becomes 0.05 h, i.e. 0.05 × 3,600,000 = 180,000 ms; a value of
			// 2 would give 7,200,000 ms.
			float time = config.getRefreshHours() == 0 ? 0.05f : config
					.getRefreshHours(); // 默认3分钟
			// The refresh message destroys and reloads the ad, and when that reload reports loaded
			// this method runs again and reschedules, giving a repeating cycle; without a config
			// no refresh is scheduled.
			sendEmptyMessageDelayed(id.msg_ad_charging_refresh_ad,
					(long) (time * DateUtils.HOUR_IN_MILLIS));
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == id.msg_cleaner_hide_smart_charging_view) {
			if (!isFinishing()) {
				finish();
			}
		} else if (message.what == id.msg_cleaner_smart_charging_update_info) {
			updateInfo();
			// Re-posting itself makes a 5-second loop, which onInvisible ends by removing the
			// pending message.
			sendEmptyMessageDelayed(id.msg_cleaner_smart_charging_update_info,
					5000L);
		} else if (message.what == id.msg_ad_app_scene_loaded) {
			// Only a loaded message whose obj equals this placement's key places the ad.
			if (message.obj instanceof String
					&& AdPlacement.CHARGING_SCREEN.getKey()
							.equals(message.obj)) {
				refreshAdView();
				message.arg1 = id.msg_mob_message_end;
			}
		} else if (message.what == id.msg_ad_charging_refresh_ad) {
			app.getAdLoader().destroyAd(AdPlacement.CHARGING_SCREEN);
			loadChargingAd();
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
		slideUnlockHintView.startAnimation();
		// The immediate send shows the figures at once instead of waiting for the first 5-second
		// tick.
		sendEmptyMessage(id.msg_cleaner_smart_charging_update_info);
	}

	@Override
	public void onInvisible() {
		super.onInvisible();
		slideUnlockHintView.stopAnimation();
		removeMessages(id.msg_cleaner_smart_charging_update_info);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		slideUnlockHintView.release();
		dismissKeyguard();
		app.getAdLoader().destroyAd(AdPlacement.CHARGING_SCREEN);
		app.getAdLoader().requestAd(AdPlacement.APP_OUTER_AD);
	}

	@Override
	public void onSlidingFinish() {
		if (!isFinishing()) {
			finish();
		}
	}

	private void dismissKeyguard() {
		KeyguardManager km = null;
		boolean secure = false;
		try {
			km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			// If the service lookup or the query throws, the keyguard is treated as secure, so the
			// dismiss screen is still started.
			secure = km.isKeyguardSecure();
		} catch (Exception e) {
			e.printStackTrace();
			secure = true;
		}
		if (secure) {
			Intent intent = new Intent(SmartChargingActivity.this,
					DismissKeyguardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private void updateInfo() {
		timeText.setText(formatTime());
		dateText.setText(formatDate());
		float storageNum = 0f;
		storageNum = BatteryUtil.getStorageUsedRatio(this);
		// The ratio is scaled and truncated, not rounded: 0.736 becomes 73 and shows as "73%".
		storageValue.setText(((int) (storageNum * 100) + "%"));
		storageValue.setTextColor(Color.WHITE);
		int value = app.getBatteryMonitor().getLevel();
		batteryView.setProgress(value);
		batteryView.setTextColor(Color.WHITE);
		float memoryNum = 0f;
		memoryNum = MemoryCalculator.getUsedRatio(this);
		memoryValue.setText(((int) (memoryNum * 100) + "%"));
		memoryValue.setTextColor(Color.WHITE);
		storageTitle.setTextColor(Color.WHITE);
		memoryTitle.setTextColor(Color.WHITE);
	}

	/** 格式化日期 **/
	private String formatDate() {
		long timeStamp = System.currentTimeMillis();
		String dateTime = DateUtils.formatDateTime(app, timeStamp,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
		String weekOfDay = DateUtils.formatDateTime(app, timeStamp,
				DateUtils.FORMAT_SHOW_WEEKDAY);
		// Weekday name, a comma, then the date with an abbreviated month, each formatted for the
		// device locale.
		return weekOfDay + ", " + dateTime;
	}

	/** 格式化时间 **/
	private String formatTime() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// 24-hour clock, zero-padded; Locale.ENGLISH keeps ASCII digits whatever the device
		// locale, so 9:05 prints as "09:05".
		return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
	}
}
