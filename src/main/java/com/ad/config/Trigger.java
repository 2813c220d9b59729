/*
 * Callback contract with a single fire method that takes no arguments and returns nothing.
 */
package com.ad.config;

public abstract interface Trigger
{
  public abstract void fire();
}
