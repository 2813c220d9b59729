/*
 * Static helpers. markCleaned records a timestamp per package, and cleanApps passes a non-empty
 * list to AppCleaner.killApps; null or empty input does nothing.
 */
package com.ad.config;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class CleanHelper
{
  /**
   * Keyed by package name, so a repeated package keeps only its latest time.
   */
  private static final HashMap<String, Long> lastCleaned = new HashMap();
  
  public static void markCleaned(List<AppInfo> apps)
  {
    if ((apps == null) || (apps.size() <= 0)) {
      return;
    }
    for (AppInfo ai : apps) {
      lastCleaned.put(ai.packageName, System.currentTimeMillis());
    }
  }
  
  public static void cleanApps(Context context, List<AppInfo> appList)
  {
    if ((appList != null) && (appList.size() > 0)) {
      AppCleaner.killApps(context, appList, null);
    }
  }
}
