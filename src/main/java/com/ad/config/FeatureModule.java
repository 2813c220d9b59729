/*
 * Module interface with no members of its own; SettingsModule implements it.
 */
package com.ad.config;

public interface FeatureModule extends Module, Provider<Object> {
}
