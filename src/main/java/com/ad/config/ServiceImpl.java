package com.ad.config;

/** Registered implementation of ProcessInfo. */
public class ServiceImpl implements ProcessInfo {
}
