package com.ad.config;

/**
 * Marker interface with no members, served by BaseSettings in ComponentRegistry.
 */
public interface Configurable {
}
