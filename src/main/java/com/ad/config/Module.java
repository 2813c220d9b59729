package com.ad.config;

/** Marks a registry key. */
public interface Module {
}
