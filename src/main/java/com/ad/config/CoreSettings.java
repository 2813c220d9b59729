package com.ad.config;

/** Service-registry key of the core settings. */
public interface CoreSettings {
}
