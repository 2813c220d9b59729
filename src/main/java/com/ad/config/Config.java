/*
 * init is kept as a call point and does nothing.
 */
package com.ad.config;

/**
 * Settings of the rule database. The local rule database has none to load.
 */
public class Config {
    public static void init() {
    }
}
