package com.ad.config;

/** The framework's view of the identity sent with server requests (DeviceInfo). */
public interface NetworkConfig {
}
