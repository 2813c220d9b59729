package com.ad.config;

/** The framework's view of the app's settings object (AdSettings). */
public interface AppConfig {
}
