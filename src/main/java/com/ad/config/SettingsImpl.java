package com.ad.config;

/** Registered implementation of CoreSettings. */
public class SettingsImpl implements CoreSettings {
}
