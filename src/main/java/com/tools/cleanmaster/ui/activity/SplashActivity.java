/*
 * Launch screen that either shows a splash ad or moves on to MainActivity. onCreate marks the
 * splash as showing and posts a 6-second fallback. If the ad SDK is already ready it requests the
 * ad; otherwise the SDK-ready message makes the request later. A disabled scene or any exception
 * goes straight to main, a loaded message cancels the fallback and shows the ad over the hidden
 * icon and text, and a closed or failed message goes to main. Back presses are ignored.
 */
package com.tools.cleanmaster.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ad.config.ActivityTracker;
import com.ad.config.R.id;
import com.ad.config.R.layout;
import com.ad.config.AnalyticsEvents;
import com.ad.config.AdPlacement;
import com.ad.config.SplashAdScene;
import com.tools.cleanmaster.ui.base.SingleActivity;

public class SplashActivity extends SingleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout.activity_splash);
		ActivityTracker.setTransparentStatusBar(this);
		setFullscreenUi(this, 8);// hide virtual bar
		onSplashInit();
		// 6 s fallback that goes to main even if the SDK or the ad never reports back. goToMain
		// and the ad-loaded branch cancel it.
		sendEmptyMessageDelayed(id.msg_cleaner_go_next_step_finally, 6000L); //确保activity能正常启动
		checkSdkReady();
	}

	private void checkSdkReady() {
		// When the SDK is not ready nothing happens here; msg_ad_sdk_init_finish calls
		// loadSplashAd later, and the fallback covers the case where that message never comes.
		if (app.getAppManager().isAdSdkReady()) {
			loadSplashAd();
		}
	}

	private void loadSplashAd() { 
		try {
			boolean enabled = app.getAppManager().getAdSceneManager()
					.isSceneEnabled(AdPlacement.SPLASH);
			if (enabled) { 
				// This only sets the request flag; the screen then waits for a loaded, failed or
				// fallback message.
				app.getSplashState().setAdRequested(true); // 请求广告
			} else {
				goToMain();
			}
		} catch (Exception e) {
			goToMain();
		}
	}

	private void onSplashInit() {
		app.getSplashState().setShowing(true);
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.what == id.msg_ad_sdk_init_finish) {
			loadSplashAd();
			message.arg1 = id.msg_mob_message_end;
		} else if (message.what == id.msg_cleaner_go_next_step_finally) {
			goToMain();
		} else if (message.what == id.msg_ad_splash_loaded) {
			removeMessages(id.msg_cleaner_go_next_step_finally);
			app.getSplashState().setShowing(false);
			((SplashAdScene) app.getAppManager().getAdSceneManager()
					.getScene(AdPlacement.SPLASH)).show();
			findViewById(id.icon_container).setVisibility(View.GONE);
			findViewById(id.desc_container).setVisibility(View.GONE);
			message.arg1 = id.msg_mob_message_end;
		} else if (message.what == id.msg_ad_splash_closed) {
			goToMain();
			message.arg1 = id.msg_mob_message_end;
		} else if (message.what == id.msg_ad_splash_failed) {
			goToMain();
			message.arg1 = id.msg_mob_message_end;
		}
	}

	@Override
	public void onAdDismissed() {
	}

	private void goToMain() {
		// Cancelling the fallback first keeps a later timeout from starting MainActivity a second
		// time, and clearing the showing flag keeps onDestroy from sending its event.
		removeMessages(id.msg_cleaner_go_next_step_finally);
		app.getSplashState().setShowing(false);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is still set only if the screen is destroyed without going to main or showing
		// an ad, and that case is reported as an analytics event.
		if (app.getSplashState().isShowing()) {
			AnalyticsEvents.sendEvent(app, "fun", "finish", "application");
		}
	}

	public static void setFullscreenUi(final Activity activity, int flagId) {
		final View view = activity.getWindow().getDecorView();
		// Only flag id 8 has an effect, hiding the navigation bar; any other value leaves the
		// window unchanged.
		if (8 == flagId) {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	@Override
	public void onBackPressed() {
		// 屏蔽掉
	}
}
