/*
 * Drives the battery-saving screen. show runs a scan animation seeded with the battery level, then
 * either shows running apps as an icon row or, if none run, schedules the completion view. Tapping
 * the row's arrow swaps the scan layout for a detail list of sorted processes, and the bottom
 * button calls finish. finish picks what to kill by whether the scan layout is still visible: the
 * apps from the overview or those selected in the detail list. It then animates out and reports
 * onComplete. restart plays a normal-state scan and hides the page 1.5 seconds after it ends.
 */
package com.ad.config;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.functionpage.AppDetailListView;
import com.tools.cleanmaster.functionpage.AppIconHorizontal;
import com.tools.cleanmaster.functionpage.BatteryStateView;

import java.util.ArrayList;
import java.util.Locale;

public class BatteryPage
  extends BasePage
{
  private BatteryStateView batteryState;
  private TextView appNumText;
  private TextView overText;
  private TextView notificationText;
  private View scanLayout;
  private View detailsLayout;
  private AppIconHorizontal appIcons;
  private ImageView topBg;
  private AppDetailListView detailList;
  private Button bottomButton;
  private ArrayList<AppInfo> runningApps;
  
  /**
   * Looks up the page's views in the root view. show, finish and restart use these fields, so init
   * has to run first.
   */
  public void init(Context app, View root)
  {
    super.init(app, root);
    this.batteryState = ((BatteryStateView)this.rootView.findViewById(R.id.battery_state_scan));
    this.appNumText = ((TextView)this.rootView.findViewById(R.id.battery_details_appnum));
    this.scanLayout = this.rootView.findViewById(R.id.battery_scan_layout);
    this.detailsLayout = this.rootView.findViewById(R.id.battery_details_layout);
    this.overText = ((TextView)this.rootView.findViewById(R.id.app_icon_horizontal_title));
    this.appIcons = ((AppIconHorizontal)this.rootView.findViewById(R.id.run_apps_icon_list));
    this.topBg = ((ImageView)this.rootView.findViewById(R.id.function_battery_top_bg));
    this.detailList = ((AppDetailListView)this.rootView.findViewById(R.id.run_apps_details_lv));
    this.bottomButton = ((Button)this.rootView.findViewById(R.id.battery_bottom_btn));
    this.notificationText = ((TextView)this.rootView.findViewById(R.id.battery_state_scan_notification));
    // 8 is View.GONE. The title and the bottom button stay hidden until a result or the detail
    // list appears.
    this.overText.setVisibility(8);
    this.bottomButton.setVisibility(8);
    this.bottomButton.setOnClickListener(new View.OnClickListener()
    {
      
      public void onClick(View v)
      {
        // Disabling the button first stops a second tap from calling finish again while the exit
        // animation runs.
        bottomButton.setEnabled(false);
        bottomButton.setText(R.string.function_battery_bottom_btn);
        finish();
      }
    });
  }
  
  /**
   * Makes the notification line visible (0 is View.VISIBLE) and plays a fade-in on it. It runs at
   * the end of both the show and restart scans.
   */
  private void showNotification()
  {
    Animation anim = AnimationUtils.loadAnimation(app, R.anim.battery_sharp_normal_shadein);
    this.notificationText.setVisibility(0);
    this.notificationText.startAnimation(anim);
  }
  
  public void show()
  {
    // Starts loading the back-home interstitial as soon as the page opens, ahead of any scan
    // result.
    this.app.getAdManager().loadAd(AdPlacement.BACK_HOME_INTERSTITIAL);
    if (this.listener != null) {
      this.listener.onStart();
    }
    this.rootView.setVisibility(0);
    this.scanLayout.setVisibility(0);
    
    // show passes false here and restart passes true; the battery level read from FunctionChecker
    // seeds the animation.
    this.batteryState.startScan(FunctionChecker.getBatteryLevel(this.app), false,
    		new EmptyScanListener()
    {
      public void onEnd(Animator action)
      {
        super.onEnd(action);
        showNotification();
        
        // Running apps are read only once the animation ends, and the list is kept in runningApps
        // for finish to kill on the overview path.
        runningApps = AppCleaner.getRunningApps(app, true);
        // With no running apps the page logs an empty "power" result, preloads the power
        // interstitial and posts the completion message after 2000 ms. It also marks the battery
        // item done, and the icons never appear.
        if (runningApps == null || runningApps.isEmpty()) {
          AnalyticsEvents.sendEvent(CleanApplication.getInstance(), "fun", "show", String.format(Locale.ENGLISH,"function_empty_result_%s", "power"));
          app.getAdManager().loadAd(AdPlacement.HOME_POWER_INTERSTITIAL);
          app.postMessageDelayed(R.id.msg_show_complete_view, 2000L);
          FunctionChecker.markDone(app, FunctionItem.BATTERYOVER);
        } else {
          // For example, five running apps format the overtext with "5". The arrow is turned on
          // only in this branch, after the icons are filled in.
          overText.setText(app.getString(R.string.function_battery_overtext, new Object[] { runningApps.size() + "" }));
          overText.setVisibility(0);
          appIcons.setAppsIcons(runningApps);
          appIcons.setVisibility(0);
          if (topBg != null) {
            topBg.setVisibility(0);
          }
          if (listener != null) {
            listener.onResultShown();
          }
          appIcons.setIsNeedShowArrow(true);
        }
      }
    });

    this.appIcons.setArrowClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (listener != null) {
          listener.onDetailShown();
        }

        // Opening the details stops the scan and hides the scan layout. finish relies on that
        // hidden layout to kill the selected apps rather than runningApps.
        detailsLayout.setVisibility(0);
        batteryState.stopScan();
        scanLayout.setVisibility(8);
        // The detail list and its count come from ProcessSorter's sorted list, not from
        // runningApps.
        ArrayList<ProcessSorter.ProcessItem> sortedList = ProcessSorter.getInstance().getSortedList();
        detailList.setAppsIcons(sortedList);
        // The cooler page makes the same call with false and the same 40.
        detailList.setIsBatteryInform(true, 40);
        detailList.setVisibility(0);
        bottomButton.setVisibility(0);
        // Re-enabled here because the click handler disables the button when finish starts.
        bottomButton.setEnabled(true);
        ((TextView)rootView.findViewById(R.id.app_detail_text)).setText(app.getString(R.string.function_battery_detail_title));
        // The count is the sorted list's size, so 12 items show "12".
        appNumText.setText(sortedList.size() + "");
      }
    });
  }
  
  /**
   * Sends onFinish first, with the detail list's selection state, then kills apps and plays the
   * exit animation that ends in onComplete.
   */
  public void finish()
  {
    if (this.listener != null) {
      this.listener.onFinish(this.detailList.getHasSelected());
    }
    
    // The overview kills the apps it showed; the detail list kills the selected ones.
    CleanHelper.cleanApps(app, this.scanLayout.getVisibility() == View.VISIBLE ? runningApps : this.detailList.getSelectedApps());
    
    // On the overview path, the icon row's exit animation hides the icons, scan views and page.
    // This path does not call setPowerSaved.
    if (this.scanLayout.getVisibility() == View.VISIBLE) {
      this.appIcons.startExitAnimation(new AnimationEndListener()
      {
        public void onAnimationEnd(Animation animation)
        {
          if (topBg != null) {
            topBg.setVisibility(View.GONE);
          }
          appIcons.setVisibility(View.GONE);
          scanLayout.setVisibility(View.GONE);
          rootView.setVisibility(View.GONE);
          batteryState.stopScan();
          batteryState.setVisibility(View.GONE);
          if (listener != null) {
            listener.onComplete();
          }
        }
      });
    } else {
      // On the detail path, the list's exit animation hides the page and records that power was
      // saved before onComplete.
      this.detailList.startExitAnimation(new AnimationEndListener()
      {
        public void onAnimationEnd(Animation animation)
        {
          detailList.setVisibility(View.GONE);
          detailsLayout.setVisibility(View.GONE);
          rootView.setVisibility(View.GONE);
          FunctionChecker.setPowerSaved(app, true);
          if (listener != null) {
            listener.onComplete();
          }
        }
      });
    }
    
    // markDone runs only when something was selected in the detail list. It runs right away,
    // before the exit animations end.
    if (this.detailList.getHasSelected()) {
      FunctionChecker.markDone(this.app, FunctionItem.BATTERYOVER);
    }
  }
  
  /**
   * Shows the already-optimized state. It marks the battery item done at once, runs the scan in
   * its true mode, shows the normal message, and closes the page 1.5 seconds after the animation
   * ends.
   */
  public void restart()
  {
    if (this.listener != null) {
      this.listener.onNormalStart();
    }
    this.app.getAdManager().loadAd(AdPlacement.HOME_POWER_INTERSTITIAL);
    FunctionChecker.markDone(this.app, FunctionItem.BATTERYOVER);
    this.rootView.setVisibility(0);
    this.scanLayout.setVisibility(0);
    this.batteryState.startScan(FunctionChecker.getBatteryLevel(this.app), true, new EmptyScanListener()
    {
      public void onEnd(Animator action)
      {
        super.onEnd(action);
        notificationText.setText(R.string.battery_sharpdec_state_normal_msg);
        showNotification();
        
        // A no-argument Handler binds to the calling thread's looper, so this callback must arrive
        // on a looper thread, normally the main one.
        new Handler().postDelayed(new Runnable()
        {
          
          public void run()
          {
            batteryState.stopScan();
            rootView.setVisibility(View.GONE);
            if (listener != null) {
              listener.onComplete();
            }
          }
        }, 1500L);
      }
    });
  }
  
  /**
   * Stops the scan animation when the page stops. The null check covers a page stopped before init
   * ran.
   */
  public void onStop()
  {
    if (this.batteryState != null) {
      this.batteryState.stopScan();
    }
    super.onStop();
  }
}
