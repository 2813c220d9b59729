/*
 * Runs the CPU-cooling screen and listens to ScanManager for temperature and app results. init
 * either reuses a cooling run saved in the last five minutes or registers with ScanManager and
 * starts a background refresh. show plays a scan animation, then lists ProcessSorter's sorted
 * processes for selection, or schedules the completion view when there are none. finish hands the
 * selected apps to ScanManager's clean task and plays the cooling animation. When that task ends,
 * ScanManager calls applyTemps, which saves the temperatures and marks the apps cleaned if
 * anything was selected.
 */
package com.ad.config;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.functionpage.AppDetailListView;
import com.tools.cleanmaster.functionpage.CoolDownScanView;
import com.tools.cleanmaster.functionpage.CoolDownView;
import com.tools.cleanmaster.functionpage.CpuTempCurveView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CoolerPage
  extends BasePage
  implements CoolerSource.Listener
{
  private CpuTempCurveView tempCurve;
  private TextView scanText;
  private View scanLayout;
  private View detailsLayout;
  private CoolDownView coolDownView;
  private View coolingLayout;
  private Button bottomButton;
  /**
   * Set by init to whether ScanManager's five-minute window was current.
   */
  private boolean cacheValid;
  /**
   * applyTemps prefers these whenever their integer part is non-zero and otherwise uses the values
   * ScanManager passes. Both start at 0.0.
   */
  private double cachedTemp = 0.0D;
  private double cachedTempFallback = 0.0D;
  /**
   * Apps from the latest refresh result; applyTemps passes them to ScanManager.cleanApps after a
   * run with a selection.
   */
  private List<AppInfo> coolApps;
  /**
   * Holds the end temperature worked out by the last applyTemps call.
   */
  private int tempLevel;
  private AppDetailListView detailList;
  private CoolDownScanView scanView;
  
  public void init(Context app, View root)
  {
    super.init(app, root);
    this.scanLayout = this.rootView.findViewById(R.id.cpucool_scan_layout);
    this.scanText = ((TextView)this.rootView.findViewById(R.id.cpucool_scan_notification));
    this.tempCurve = ((CpuTempCurveView)this.rootView.findViewById(R.id.cpucool_details_view));
    this.detailsLayout = this.rootView.findViewById(R.id.cpucool_details_layout);
    this.coolDownView = ((CoolDownView)this.rootView.findViewById(R.id.cpu_cooling_view));
    this.detailList = ((AppDetailListView)this.rootView.findViewById(R.id.cpucool_details_lv));
    this.coolingLayout = this.rootView.findViewById(R.id.cpu_cooling_layout);
    this.bottomButton = ((Button)this.rootView.findViewById(R.id.cpucool_bottom_btn));
    this.scanView = ((CoolDownScanView)this.rootView.findViewById(R.id.cpucool_scan_view));
    // 8 is View.GONE; the button appears only once show's result branch fills the detail list.
    this.bottomButton.setVisibility(8);
    this.bottomButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // finish starts the clean task and exit animation, then the button is disabled and
        // relabelled.
        finish();
        bottomButton.setEnabled(false);
        bottomButton.setText(R.string.function_cpucool_bottom_btn);
      }
    });
    
    // Inside the five-minute window the saved readings are reused, no refresh starts, and 0 is
    // stored as the end temperature.
    if (ScanManager.getInstance().isWithinWindow())
    {
      this.cacheValid = true;
      ScanPrefs.saveEndTemp(0);
    }
    else
    {
      // Otherwise the page registers for results and starts a background refresh that includes
      // apps. The sensor is forced to refresh only while ScanManager's ready flag is set.
      ScanManager.getInstance().addListener(this);
      boolean first = ScanManager.getInstance().isReady();
      ScanManager.getInstance().startRefresh(true, first);
      // init sets the flag, so only the first page after ScanManager.init forces a sensor read.
      // Later pages get the values ScanManager kept, until something sets the flag again.
      if (first) {
        ScanManager.getInstance().setReady(false);
      }
      this.cacheValid = false;
    }
  }
  
  public void show()
  {
    this.app.getAdManager().loadAd(AdPlacement.BACK_HOME_INTERSTITIAL);
    
    if (this.listener != null) {
      this.listener.onStart();
    }
    this.rootView.setVisibility(0);
    this.scanLayout.setVisibility(0);
    this.scanText.setVisibility(0);
    // show uses setNormal(false) and restart uses setNormal(true) on the same scan view.
    this.scanView.setNormal(false);
    
    this.scanView.startScan(new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator animation)
      {
        super.onAnimationEnd(animation);
        
        // This page reads the list straight from ProcessSorter, not from AppCleaner.
        ArrayList<ProcessSorter.ProcessItem> appList = ProcessSorter.getInstance().getSortedList();
        // With no processes the page logs an empty "cooler" result, preloads the CPU interstitial,
        // posts the completion message after 2000 ms and marks the CPU item done. The details
        // never appear.
        if (appList == null || appList.isEmpty()) {
          AnalyticsEvents.sendEvent(CleanApplication.getInstance(), "fun", "show", String.format(Locale.ENGLISH, "function_empty_result_%s", "cooler"));
          app.getAdManager().loadAd(AdPlacement.HOME_CPU_INTERSTITIAL);
          app.postMessageDelayed(R.id.msg_show_complete_view, 2000L);
          FunctionChecker.markDone(app, FunctionItem.CPUOVER);
          return;
        }
        
        scanLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(0);
        detailList.setAppsIcons(appList);
        detailList.setIsBatteryInform(false, 40);
        detailList.setVisibility(View.VISIBLE);
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setEnabled(true);
        ((TextView)rootView.findViewById(R.id.app_detail_text)).setText(app.getString(R.string.function_cpucool_detail_title, appList.size() + ""));

        // Posted so the reading runs after this callback returns. fetchResult(false, true) uses
        // the saved values inside the window, otherwise refreshes the sensor, and never scans
        // apps.
        new Handler().post(new Runnable()
        {  
          public void run()
          {
            CoolerResult currentResult = ScanManager.getInstance().fetchResult(false, true);
            tempCurve.setCurrentTemp(currentResult.getValue());
          }
        });
        
        // Both callbacks fire together because this page goes straight to its detail list, with no
        // overview step.
        if (listener != null) {
          listener.onResultShown();
          listener.onDetailShown();
        }
      }
      
      public void onAnimationStart(Animator animation)
      {
        super.onAnimationStart(animation);
        scanText.setVisibility(View.VISIBLE);
      }
    });
  }
  
  /**
   * Kills the apps selected in the detail list; CleanTask then calls applyTemps on listeners.
   */
  public void finish()
  {
    if (this.listener != null) {
      this.listener.onFinish(this.detailList.getHasSelected());
    }
    // setApps copies the selection into ScanManager's clean task and queues it in the background.
    // The kill and the later applyTemps call therefore overlap the exit animation.
    ScanManager.getInstance().setApps(this.detailList.getSelectedApps());
    this.detailList.startExitAnimation(new AnimationEndListener()
    {
      public void onAnimationEnd(Animation animation)
      {
        detailList.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
        // The detail views give way to the cooling layout, whose animation ends by hiding the page
        // and reporting onComplete.
        coolingLayout.setVisibility(View.VISIBLE);
        coolDownView.setVisibility(0);
        
        coolDownView.startCooling(new CoolDownView.Listener()
        {
          public void onStart() {}
          
          public void onEnd()
          {
            coolingLayout.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
            // Unregistered when the cooling animation ends, or else at onDestroy.
            ScanManager.getInstance().removeListener(CoolerPage.this);
            if (listener != null) {
              listener.onComplete();
            }
          }
        });
      }
    });
  }
  
  /**
   * A page left before its cooling ends (no apps, restart, back) stops listening here.
   */
  public void onDestroy()
  {
    ScanManager.getInstance().removeListener(this);
  }
  
  /**
   * Shows the normal state. It reports onStart, marks the CPU item done and runs the scan in
   * normal mode with the normal text. When the animation ends it hides the page and reports
   * onComplete; no detail list appears.
   */
  public void restart()
  {
    if (this.listener != null) {
      this.listener.onStart();
    }
    this.app.getAdManager().loadAd(AdPlacement.HOME_CPU_INTERSTITIAL);
    FunctionChecker.markDone(this.app, FunctionItem.CPUOVER);
    this.rootView.setVisibility(0);
    this.scanLayout.setVisibility(0);
    this.scanText.setText(R.string.function_cpucool_scan_normaltext);
    this.scanText.setVisibility(0);
    
    this.scanView.setNormal(true);
    this.scanView.startScan(new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator animation)
      {
        super.onAnimationEnd(animation);
        scanLayout.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
        if (listener != null) {
          listener.onComplete();
        }
      }
      
      public void onAnimationStart(Animator animation)
      {
        super.onAnimationStart(animation);
      }
    });
  }
  
  /**
   * ScanManager calls this on the main thread after each refresh. Only the apps are kept; the
   * temperatures in the result are not used here.
   */
  public void onResult(CoolerResult result)
  {
    this.coolApps = result.getApps();
  }
  
  /**
   * Runs on the main thread after the clean task. For example, with cachedTemp 0.0, maxTemp 48.6
   * gives endTemp 48; with cachedTempFallback 0.0, currentTemp 41.9 gives startTemp 41.
   */
  public void applyTemps(double maxTemp, double currentTemp)
  {
    int startTemp = (int)((int)this.cachedTempFallback != 0 ? this.cachedTempFallback : currentTemp);
    int endTemp = (int)((int)this.cachedTemp != 0 ? this.cachedTemp : maxTemp);
    this.tempLevel = endTemp;
    // Only a run with a selection saves the time, which opens ScanManager's five-minute window. It
    // also saves both temperatures and marks coolApps cleaned.
    if (this.detailList.getHasSelected())
    {
      ScanPrefs.setSavedTime(System.currentTimeMillis());
      ScanPrefs.saveStartTemp(startTemp);
      ScanPrefs.saveEndTemp(endTemp);
      
      ScanManager.getInstance().cleanApps(this.coolApps);
    }
  }
}
