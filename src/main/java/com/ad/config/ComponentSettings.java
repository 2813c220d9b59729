package com.ad.config;

/**
 * Marker interface with no members; SettingsStore and BasicSettings are registered for it.
 */
public interface ComponentSettings {
}
