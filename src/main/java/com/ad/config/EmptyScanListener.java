/*
 * No-op ScanTaskListener; callers subclass it and override only the callbacks they need.
 */
package com.ad.config;

import android.animation.Animator;

public class EmptyScanListener
  implements ScanTaskListener
{
  public void onEnd(Animator action) {}
  
  public void onStart(Animator action) {}
  
  public void onCancel(Animator action) {}
  
  public void onStop(Animator action) {}
}
