package com.ad.config;

/** Registered implementation of ProcessMonitor. */
public class ProcessCleaner implements ProcessMonitor {
}
