/*
 * Runs the memory-boost screen. show reads the running apps and their memory total, plays a scan
 * animation seeded with the memory percentage, then shows the apps as an icon grid, or schedules
 * the completion view when none run. finish kills those same apps, plays the exit animations and
 * marks the booster item done. restart shows a random lower percentage with the normal message and
 * closes after a short delay.
 */
package com.ad.config;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.functionpage.ScanMemoryView;
import com.tools.cleanmaster.ui.view.functionpage.AppsIconListView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class MemoryPage
  extends BasePage
{
  private ScanMemoryView memoryScan;
  private TextView notificationText;
  private AppsIconListView appsList;
  private ArrayList<AppInfo> apps;
  private ImageView topBg;
  
  public void init(Context app, View root)
  {
    super.init(app, root);
    
    this.memoryScan = ((ScanMemoryView)this.rootView.findViewById(R.id.booster_scan));
    this.notificationText = ((TextView)this.rootView.findViewById(R.id.function_booster_notification));
    this.appsList = ((AppsIconListView)this.rootView.findViewById(R.id.run_app_backview));
    this.topBg = ((ImageView)this.rootView.findViewById(R.id.function_battery_top_bg));
    
    // The icon grid fades at its edges over a length read from a dimension resource, cut down to
    // whole pixels.
    GridView gridView = (GridView)this.rootView.findViewById(R.id.app_icon_grid);
    gridView.setVerticalFadingEdgeEnabled(true);
    gridView.setFadingEdgeLength((int)this.app.getResources().getDimension(R.dimen.cpu_icon_list_fading_edge));
  }
  
  public void show()
  {
    this.app.getAdManager().loadAd(AdPlacement.BACK_HOME_INTERSTITIAL);
    if (this.listener != null) {
      this.listener.onStart();
    }
    // Apps are read before the animation, so the memory total in the message and the list finish
    // kills come from this one snapshot.
    this.apps = AppCleaner.getRunningApps(this.app, true);
    this.rootView.setVisibility(View.VISIBLE);
    this.memoryScan.setVisibility(View.VISIBLE);
    this.memoryScan.setProgress(FunctionChecker.getMemoryPercent(this.app));
    // The message shows this total with an MB suffix, so 230 becomes "230MB". showNotification
    // makes it visible only on a non-empty result.
    long boosterSize = MemoryCalculator.getAppsMemory(this.app, this.apps);
    this.notificationText.setText(this.app.getString(R.string.function_booster_over_msg, boosterSize + "MB"));
    this.memoryScan.startScanAnimation(new EmptyScanListener()
    {
      public void onEnd(Animator action)
      {
        super.onEnd(action);

        // An empty list takes the same empty-result path as the other pages, with the "booster"
        // event, the boost interstitial and the BOOSTEROVER item.
        if (apps == null || apps.isEmpty()) {
          AnalyticsEvents.sendEvent(CleanApplication.getInstance(), "fun", "show", String.format(Locale.ENGLISH, "function_empty_result_%s", "booster"));
          app.getAdManager().loadAd(AdPlacement.HOME_BOOST_INTERSTITIAL);
          app.postMessageDelayed(R.id.msg_show_complete_view, 2000L);
          FunctionChecker.markDone(app, FunctionItem.BOOSTEROVER);
          return;
        }
        
        showNotification();
        appsList.setVisibility(View.VISIBLE);
        if (topBg != null) {
          topBg.setVisibility(View.VISIBLE);
        }
        TextView appNum = (TextView)rootView.findViewById(R.id.pull_to_refresh_text);
        appNum.setText(app.getString(R.string.function_booster_overtext, new Object[] { apps.size() + "" }));
        appsList.setAppsIcons(apps);
        if (listener != null) {
          listener.onResultShown();
        }
      }
    });
  }
  
  public void finish()
  {
    if (this.listener != null) {
      // onFinish always gets true here, since this page has no selection step.
      this.listener.onFinish(true);
    }
    // The scan view's exit animation does the teardown: it records the boost, hides the icons and
    // the page, and reports onComplete.
    this.memoryScan.startExitAnimation(new EmptyScanListener()
    {
      public void onEnd(Animator action)
      {
        FunctionChecker.markBoosted(app);
        if (appsList != null) {
          appsList.setVisibility(View.GONE);
        }
        if (topBg != null) {
          topBg.setVisibility(View.GONE);
        }
        if (listener != null) {
          listener.onComplete();
        }
        rootView.setVisibility(View.GONE);
      }
    });
    // The kill and the icon exit animation start without waiting for the scan exit. A null or
    // empty list from show kills nothing.
    CleanHelper.cleanApps(this.app, this.apps);
    this.appsList.startExitAnimation(null);
    
    // The booster item is marked done at once, before either animation ends.
    FunctionChecker.markDone(this.app, FunctionItem.BOOSTEROVER);
  }
  
  public void restart()
  {
    if (this.listener != null) {
      this.listener.onStart();
    }
    this.rootView.setVisibility(View.VISIBLE);
    this.notificationText.setVisibility(View.GONE);
    this.memoryScan.setVisibility(View.VISIBLE);
    int nextNum = FunctionChecker.getMemoryPercent(this.app);
    // The floor keeps nextNum / 2 at least 2, so Random.nextInt gets a positive bound; a value of
    // 1 would give nextInt(0), which throws.
    if (nextNum <= 5) {
      nextNum = 5;
    }
    this.app.getAdManager().loadAd(AdPlacement.HOME_BOOST_INTERSTITIAL);
    FunctionChecker.markDone(this.app, FunctionItem.BOOSTEROVER);
    // The progress is n/2 plus 0 to n/2 - 1. For example, 60 gives 30 to 59, and the floor value 5
    // gives 2 or 3.
    this.memoryScan.setProgress(nextNum / 2 + new Random().nextInt(nextNum / 2));
    
    this.memoryScan.startScanAnimation(new EmptyScanListener()
    {
      public void onEnd(Animator action)
      {
        super.onEnd(action);
        notificationText.setText(R.string.function_booster_normal_text);
        showNotification();
        // Waits 300 ms after the message appears, then plays the scan exit, which hides the scan
        // view and reports onComplete.
        new Handler().postDelayed(new Runnable()
        {
          public void run()
          {
            memoryScan.startExitAnimation(new EmptyScanListener()
            {
              public void onEnd(Animator action)
              {
                super.onEnd(action);
                memoryScan.setVisibility(View.GONE);
                if (listener != null) {
                  listener.onComplete();
                }
              }
            });
          }
        }, 300L);
      }
    });
  }
  
  /**
   * Fades the notification line in, using the same animation the battery page uses.
   */
  private void showNotification()
  {
    Animation anim = AnimationUtils.loadAnimation(this.app, R.anim.battery_sharp_normal_shadein);
    this.notificationText.setVisibility(View.VISIBLE);
    this.notificationText.startAnimation(anim);
  }
}
