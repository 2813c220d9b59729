package com.ad.config;

/**
 * Combines Settings2 and Configurable. SwipeConfig is its registered implementation.
 */
public interface ExtendedSettings extends Settings2, Configurable {
}
