package com.ad.config;

/** Registered implementation of Settings3. */
public class SettingsImpl implements Settings3 {
}
