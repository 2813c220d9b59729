/*
 * Process-wide singleton that supplies CPU temperature readings and running-app lists to
 * CoolerSource listeners and kills apps on a background task. Readings come from ScanPrefs while
 * the saved time is less than five minutes old, and otherwise from the UsageMonitor sensor.
 * RefreshTask builds a result off the main thread and delivers onResult to each listener still
 * reachable, on the main looper. CleanTask kills a copied app list, then calls applyTemps on those
 * listeners. init must run before the other methods, since it creates the sensor, handler, tasks
 * and listener list.
 */
package com.ad.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.tools.cleanmaster.CleanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScanManager
  implements CoolerSource
{
  public static ScanManager instance;
  private CleanTask cleanTask;
  /**
   * Last readings, kept between calls. A fetch that is outside the window and not forced returns
   * these, which are 0.0 before any reading.
   */
  private double currentValue = 0.0D;
  private double maxValue = 0.0D;
  /**
   * Weak references, so unreachable listeners are skipped on delivery and pruned by
   * removeListener. Every access locks the list itself.
   */
  private ArrayList<WeakReference<Listener>> listeners;
  /**
   * Set true by init; CoolerPage clears it after the first forced sensor refresh.
   */
  public boolean ready;
  /**
   * True from startRefresh until the result has been delivered on the main looper; requests made
   * in between are dropped.
   */
  private boolean refreshing = false;
  private RefreshTask refreshTask;
  private UsageMonitor sensor;
  private Handler handler;
  
  public static ScanManager getInstance()
  {
    if (instance == null) {
      synchronized (ScanManager.class)
      {
        if (instance == null) {
          instance = new ScanManager();
        }
      }
    }
    return instance;
  }
  
  /**
   * Duplicates are not checked, so a listener added twice gets each callback twice until
   * removeListener drops both entries.
   */
  public void addListener(Listener listener)
  {
    synchronized (this.listeners)
    {
      this.listeners.add(new WeakReference(listener));
    }
  }
  
  /**
   * Removes every entry for this listener and, in the same pass, every entry whose referent has
   * been collected.
   */
  public void removeListener(Listener listener)
  {
    synchronized (this.listeners)
    {
      Iterator<WeakReference<Listener>> iterator = this.listeners.iterator();
      while (iterator.hasNext())
      {
        CoolerSource.Listener temp = iterator.next().get();
        if ((temp == null) || (temp == listener)) {
          iterator.remove();
        }
      }
    }
  }
  
  /**
   * Inside the window, saved values override the sensor; outside it, the sensor is read only when
   * forceRefresh is set. Without withApps the result carries an immutable empty list.
   */
  public CoolerResult fetchResult(boolean withApps, boolean forceRefresh)
  {
    boolean withinWindow = isWithinWindow();
    if (withinWindow)
    {
      this.currentValue = ScanPrefs.getSavedCurrentValue();
      this.maxValue = ScanPrefs.getSavedMaxValue();
    }
    else if (forceRefresh)
    {
      this.sensor.refresh();
      this.maxValue = this.sensor.getSecondary();
      this.currentValue = this.sensor.getPrimary();
    }
    List<AppInfo> apps = withApps ? scanRunningApps() : Collections.emptyList();
    return new CoolerResult(this.currentValue, this.maxValue, withinWindow, apps);
  }
  
  public void startRefresh(boolean withApps, boolean forceRefresh)
  {
    // A call during an in-flight refresh is ignored along with its flags; otherwise the shared
    // RefreshTask takes the new flags before it is queued.
    if (!this.refreshing)
    {
      this.refreshing = true;
      this.refreshTask.setIncludeApps(withApps);
      this.refreshTask.setRefreshSensor(forceRefresh);
      BackgroundTask.execute(this.refreshTask);
    }
  }
  
  public void setApps(List<AppInfo> apps)
  {
    // Copies apps into the shared clean task and queues it; its run kills them and then notifies
    // listeners.
    this.cleanTask.setApps(apps);
    BackgroundTask.execute(this.cleanTask);
  }
  
  // Saved values stay valid for five minutes after the saved time.
  public boolean isWithinWindow()
  {
    // For example, a time saved at t is valid only strictly between t and t + 300000 ms; a saved
    // time in the future counts as outside.
    return (System.currentTimeMillis() > ScanPrefs.getSavedTime()) && (System.currentTimeMillis() < ScanPrefs.getSavedTime() + 300000L);
  }
  
  public void init()
  {
    // The handler uses the main looper, so both tasks deliver their callbacks on the main thread.
    this.sensor = ((UsageMonitor)ComponentRegistry.getInstance().get(UsageMonitor.class));
    Context appCtx = CleanApplication.getInstance().getApplicationContext();
    this.handler = new Handler(appCtx.getMainLooper());
    this.cleanTask = new CleanTask();
    this.refreshTask = new RefreshTask(true);
    this.listeners = new ArrayList();
    this.ready = true;
  }
  
  public void setReady(boolean ready)
  {
    this.ready = ready;
  }
  
  public boolean isReady()
  {
    return this.ready;
  }
  
  /**
   * Only records when apps were cleaned; the kill itself happens in CleanTask.
   */
  public void cleanApps(List<AppInfo> apps)
  {
    CleanHelper.markCleaned(apps);
  }
  
  /**
   * Runs on the main looper after CleanTask, passing the stored max and current values, in that
   * order, to applyTemps.
   */
  private void notifyListeners()
  {
    synchronized (this.listeners)
    {
      Iterator<WeakReference<CoolerSource.Listener>> iterator = this.listeners.iterator();
      while (iterator.hasNext())
      {
        CoolerSource.Listener rl = iterator.next().get();
        if (rl != null) {
          rl.applyTemps(this.maxValue, this.currentValue);
        }
      }
    }
  }
  
  private ArrayList<AppInfo> scanRunningApps()
  {
    Context appCtx = CleanApplication.getInstance().getApplicationContext();
    ActivityManager am = (ActivityManager)appCtx.getSystemService("activity");
    HashMap<String, AppInfo> apps = new HashMap();
    // ProcessScanner fills a map keyed by string, so entries sharing a key collapse. Only entries
    // whose checked flag is set are returned.
    ProcessScanner.scan(appCtx, am, apps, true, false, null);
    ArrayList<AppInfo> result = new ArrayList(apps.values());
    Iterator<AppInfo> iterator = result.iterator();
    while (iterator.hasNext())
    {
      AppInfo app = iterator.next();
      if (!app.checked) {
        iterator.remove();
      }
    }
    return result;
  }
  
  /**
   * One instance is reused for every refresh, and startRefresh sets its flags before each run.
   */
  class RefreshTask
    implements Runnable
  {
    private boolean includeApps;
    private boolean refreshSensor;
    
    public RefreshTask(boolean includeApps)
    {
      this.includeApps = includeApps;
    }
    
    public void setIncludeApps(boolean includeApps)
    {
      this.includeApps = includeApps;
    }
    
    public void setRefreshSensor(boolean refreshSensor)
    {
      this.refreshSensor = refreshSensor;
    }
    
    public void run()
    {
      // Computed on the background thread, then handed to listeners on the main looper, where
      // refreshing is cleared while the list lock is held.
      final CoolerResult result = ScanManager.this.fetchResult(this.includeApps, this.refreshSensor);
      ScanManager.this.handler.post(new Runnable()
      {
        public void run()
        {
          synchronized (ScanManager.this.listeners)
          {
            Iterator<WeakReference<CoolerSource.Listener>> iterator = ScanManager.this.listeners.iterator();
			while(iterator.hasNext()){
              CoolerSource.Listener rl = iterator.next().get();
              if (rl != null) {
                rl.onResult(result);
              }
            }
            ScanManager.this.refreshing = false;
          }
        }
      });
    }
  }
  
  /**
   * Single shared instance. Its list is locked on itself because setApps runs on the caller's
   * thread and copyApps on a background thread.
   */
  class CleanTask
    implements Runnable
  {
    private List<AppInfo> apps = new ArrayList(1);
    
    private CleanTask()
    {
    }
    
    public void setApps(List<AppInfo> apps)
    {
      synchronized (this.apps)
      {
        this.apps.clear();
        if (apps != null) {
          this.apps.addAll(apps);
        }
      }
    }
    
    private List<AppInfo> copyApps()
    {
      List<AppInfo> apps = new ArrayList();
      // The list is copied and cleared under the lock, so the kill runs without holding it, a
      // later run with no setApps call kills nothing, and a setApps during a kill is kept.
      synchronized (this.apps)
      {
        apps.addAll(this.apps);
        this.apps.clear();
      }
      return apps;
    }
    
    public void run()
    {
      Context appCtx = CleanApplication.getInstance().getApplicationContext();
      // Kills without holding any lock, then posts notifyListeners so applyTemps sees the readings
      // stored in ScanManager at that moment.
      CleanHelper.cleanApps(appCtx, copyApps());
      
      ScanManager.this.handler.post(new Runnable()
      {
        public void run()
        {
          ScanManager.this.notifyListeners();
        }
      });
    }
  }
}
