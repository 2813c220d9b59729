package com.ad.config;

/**
 * Combines ComponentSettings and Configurable. SwipeConfig is its registered implementation.
 */
public interface ExtendedSettings extends ComponentSettings, Configurable {
}
