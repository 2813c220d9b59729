/*
 * Settings screen with a single switch for the swipe feature. A tap starts a request with a
 * SwipeSettingEvent. Only when that request is granted is SwipeManager initialised and the switch
 * flipped, and a denial changes nothing. The icon is redrawn from the stored toggle each time the
 * screen becomes visible and after every flip.
 */
package com.tools.cleanmaster.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ad.config.ActivityTracker;
import com.ad.config.R.string;
import com.ad.config.R.drawable;
import com.ad.config.R.id;
import com.ad.config.R.layout;
import com.ad.config.SwipeManager;
import com.ad.config.SwipeSettingEvent;
import com.ad.config.TitleBarHelper;
import com.tools.cleanmaster.ui.base.SingleActivity;

public class SwipeSettingActivity extends SingleActivity {
	private ImageView switchImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout.activity_swipe_setting);
		ActivityTracker.setTransparentStatusBar(this);
		TitleBarHelper
				.create(this, id.titlebar,
						string.du_swipe_settting_title, this)
				.initLeft().initRight();
		switchImage = (ImageView) findViewById(id.setting_switch);
		switchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRequest(new SwipeSettingEvent());
			}
		});
	}

	@Override
	public void onVisible() {
		refreshSwitchIcon();
	};

	private void refreshSwitchIcon() {
		// The icon is drawn from the config toggle, not from any state held by the view.
		boolean isOpen = (app
				.getConfig().getToggles().isSwipeEnabled());
		switchImage
				.setImageDrawable(isOpen ? getResources().getDrawable(
						drawable.item_switch_on)
						: getResources().getDrawable(
								drawable.item_switch_off));
	}

	@Override
	public void onRequestGranted() {
		super.onRequestGranted();
		SwipeManager.getInstance().init(app,
				app.getAppManager());
		toggleSwitch();
	}

	@Override
	public void onRequestDenied() {
		super.onRequestDenied();
	}

	/**
	 * Reads the stored state, writes its inverse to both the config toggle and SwipeManager, then
	 * redraws, so the icon follows the value just stored.
	 */
	private void toggleSwitch() {
		boolean isOpen = (app
				.getConfig().getToggles().isSwipeEnabled());
		app.getConfig().getToggles()
				.setSwipeEnabled(!isOpen);
		SwipeManager.getInstance().setSwipeToggle(!isOpen);
		refreshSwitchIcon();
	}
}
