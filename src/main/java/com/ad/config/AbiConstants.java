/*
 * Holds ABI name constants, the copy buffer size used when extracting native libraries, and a
 * lookup of the device's primary ABI.
 */
package com.ad.config;

import android.os.Build;

public class AbiConstants {

    public static int bufferSize = 1024;

    public static String armeabiAbi = "armeabi";

    public static String armeabiV7Abi = "armeabi-v7a";

    public static String x86Abi = "x86";

    public static String arm64Abi = "arm64-v8a";

    /**
     * Returns Build.CPU_ABI, which NativeLibLoader compares with armeabiV7Abi and uses to build
     * zip entry paths.
     */
    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }
}
