package com.ad.config;

/** An ad could not be loaded, bound or destroyed. */
public class AdException extends RuntimeException {
}
