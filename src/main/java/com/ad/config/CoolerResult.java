/*
 * Snapshot of a cooler measurement: two numeric values, a flag saying whether only the first
 * counts, and the apps involved.
 */
package com.ad.config;

import java.util.List;

public class CoolerResult
{
  private double secondary;
  private double primary;
  /**
   * Defaults to false, but the constructor always sets it.
   */
  private boolean singleValue = false;
  private List<AppInfo> apps;
  
  public CoolerResult(double primary, double secondary, boolean single, List<AppInfo> apps)
  {
    this.primary = primary;
    this.secondary = secondary;
    this.apps = apps;
    this.singleValue = single;
  }
  
  /**
   * With the single flag only the primary value counts. Otherwise both are summed and truncated
   * toward zero, so 40.7 + 2.6 gives 43.
   */
  public int getValue()
  {
    if (this.singleValue) {
      return (int)this.primary;
    }
    return (int)(this.primary + this.secondary);
  }
  
  public List<AppInfo> getApps()
  {
    // Returns the list passed in, not a copy.
    return this.apps;
  }
}
