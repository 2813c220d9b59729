/*
 * Base for the function pages. init stores the application and root view, and it must run before
 * show, finish or restart. onStop and onDestroy do nothing by default.
 */
package com.ad.config;

import android.content.Context;
import android.view.View;

import com.tools.cleanmaster.CleanApplication;

public abstract class BasePage
{
  protected PageListener listener;
  protected CleanApplication app;
  protected View rootView;
  
  public void setListener(PageListener listener)
  {
    this.listener = listener;
  }
  
  public void init(Context app, View root)
  {
    // Throws ClassCastException unless the application context is a CleanApplication.
    this.app = (CleanApplication)app.getApplicationContext();
    rootView = root;
  }
  
  public abstract void show();
  
  public abstract void finish();
  
  public abstract void restart();
  
  public void onStop() {}

  public void onDestroy() {}
}
