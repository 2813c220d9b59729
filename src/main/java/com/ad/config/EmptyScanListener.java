package com.ad.config;

/**
 * No-op callbacks, so subclasses override only the ones they need.
 */
public class EmptyScanListener
  implements Animator2.ScanTaskListener
{
  public void onEnd(Animator2 action) {}
  
  public void onStart(Animator2 action) {}
  
  public void onCancel(Animator2 action) {}
  
  public void onStop(Animator2 action) {}
}
