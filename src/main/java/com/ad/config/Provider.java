package com.ad.config;

/** Marks a registry key served by a ModuleBase. */
public interface Provider<T> {
}
