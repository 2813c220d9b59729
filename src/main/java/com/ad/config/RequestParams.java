/*
 * Collects common request fields under fixed names in an insertion-ordered map guarded by the
 * object's lock. Each setter stores its value as text, and toMap hands out a snapshot for callers
 * to extend.
 */
package com.ad.config;

import java.util.LinkedHashMap;
import java.util.Map;

/** The common device fields sent with server requests, by their request names. */
public class RequestParams {

    /**
     * LinkedHashMap keeps the fields in the order they were first set; setting a field again
     * replaces its value without moving it.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Null becomes an empty string, so every field that was set stays present; other values go
     * through String.valueOf, e.g. version code 42 becomes "42".
     */
    private void put(String name, Object value) {
        params.put(name, value == null ? "" : String.valueOf(value));
    }

    /** A copy of the fields set so far. */
    public synchronized Map<String, String> toMap() {
        // Returns a new map on each call, so callers may add keys without changing the stored
        // fields.
        return new LinkedHashMap<>(params);
    }

    public synchronized void setImsi(String imsi) {
        put("imsi", imsi);
    }

    public synchronized void setDeviceId(String deviceId) {
        put("device_id", deviceId);
    }

    public synchronized void setMac(String mac) {
        put("mac", mac);
    }

    public synchronized void setModel(String model) {
        put("model", model);
    }

    public synchronized void setBrand(String brand) {
        put("brand", brand);
    }

    public synchronized void setOperator(String operator) {
        put("operator", operator);
    }

    public synchronized void setVersionName(String versionName) {
        put("version_name", versionName);
    }

    public synchronized void setVersionCode(int versionCode) {
        put("version_code", versionCode);
    }

    public synchronized void setOsVersion(String osVersion) {
        put("os_version", osVersion);
    }

    public synchronized void setSdkVersion(String sdkVersion) {
        put("sdk_version", sdkVersion);
    }

    public synchronized void setCpuAbi(String cpuAbi) {
        put("cpu_abi", cpuAbi);
    }

    public synchronized void setResolution(String resolution) {
        put("resolution", resolution);
    }

    public synchronized void setDpi(String dpi) {
        put("dpi", dpi);
    }

    /**
     * Stored as given, in milliseconds, e.g. an offset of -18000000 is sent as "-18000000".
     */
    public synchronized void setTimeZoneOffset(int offsetMs) {
        put("tz_offset", offsetMs);
    }

    public synchronized void setAndroidId(String androidId) {
        put("android_id", androidId);
    }
}
