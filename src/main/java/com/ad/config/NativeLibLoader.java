/*
 * Loads the efficientcoreproxy native library, first through the normal library path. If that
 * fails, it copies the proxy and its companion library out of the app's APK into files/lib and
 * loads the copy by its absolute path. The path helpers build both sides of that copy: the zip
 * entry name under lib/ plus the device ABI, and the target file under the app's files directory.
 * Loading is only attempted on armeabi-v7a devices, and the result code tells callers which route
 * worked.
 */
package com.ad.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {

    /**
     * Returns null for a null context; otherwise returns the absolute path of the app's private
     * files directory.
     */
    public static String getFilesDirPath(Context context) {
        if (context == null) {
            return null;
        }
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getLibDirPath(Context context) {
        if (context == null) {
            return null;
        }
        String filesDirPath = getFilesDirPath(context);
        // For example, a files path ending in /files becomes the same path ending in /files/lib.
        return !TextUtils.isEmpty(filesDirPath) ? filesDirPath + "/lib" : null;
    }

    public static String getLibFilePath(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        String libDirPath = getLibDirPath(context);
        // For example, the name libefficientcore.so becomes <files>/lib/libefficientcore.so, which
        // is both the copy target and the path System.load uses.
        return !TextUtils.isEmpty(libDirPath) ? libDirPath + "/" + name : null;
    }

    /**
     * Returns a directory name inside the APK, not a file system path; the context is only checked
     * for null.
     */
    private static String getAbiLibDir(Context context) {
        if (context == null) {
            return null;
        }
        String cpuAbi = AbiConstants.getCpuAbi();
        // An empty ABI falls back to lib/armeabi; otherwise armeabi-v7a, for example, gives
        // lib/armeabi-v7a.
        if (TextUtils.isEmpty(cpuAbi)) {
            StringBuilder sb = new StringBuilder();
            sb.append("lib/");
            sb.append("armeabi");
            cpuAbi = sb.toString();
        } else {
            cpuAbi = "lib/" + cpuAbi;
        }
        return cpuAbi;
    }

    private static String getAbiLibFilePath(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        String abiLibDir = getAbiLibDir(context);
        // For example, on armeabi-v7a the name libefficientcoreproxy.so maps to the entry
        // lib/armeabi-v7a/libefficientcoreproxy.so.
        return !TextUtils.isEmpty(abiLibDir) ? abiLibDir + "/" + name : null;
    }

    /**
     * Returns 0 when the library was not loaded, 1 when it was found on the normal library path
     * and 2 when it was extracted and loaded by path. ComponentRegistry treats any nonzero value
     * as loaded.
     */
    public static int loadNativeLibrary(Context context) {
        boolean NDKIsArmV7a;
        if (AbiConstants.getCpuAbi().equals(AbiConstants.armeabiV7Abi)) {
            NDKIsArmV7a = true;
        } else {
            NDKIsArmV7a = false;
        }
        // Every other ABI, including arm64-v8a and x86, returns 0 without any load attempt.
        if (!NDKIsArmV7a) {
            return 0;
        }
        if (context == null) {
            return 0;
        }
        int result = 0;
        try {
            // System.loadLibrary takes the bare name, and the runtime adds the lib prefix and the
            // .so suffix.
            System.loadLibrary("efficientcoreproxy");
            result = 1;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            // Only an UnsatisfiedLinkError from the normal load leads to extraction.
            if (extractAndLoad(context)) {
                result = 2;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Both steps must succeed; if extraction fails, no load is attempted.
     */
    private static boolean extractAndLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (!extractLibs(context)) {
            return false;
        }
        if (!loadLibrary(context)) {
            return false;
        }
        return true;
    }

    private static boolean extractLibs(Context context) {
        if (context == null) {
            return false;
        }
        // Both libraries are copied, but afterwards only the proxy is loaded.
        String[] libNames = new String[]{"libefficientcoreproxy.so", "libefficientcore.so"};
        ZipFile zipFile = null;
        try {
            // A context that is not an Application throws ClassCastException here, and the catch
            // below turns that into false.
            Application application = (Application) context;
            // The APK is opened as a zip archive so the bundled libraries can be read.
            zipFile = new ZipFile(new File(application.getPackageResourcePath()));
            File dir = new File(getLibDirPath(context));
            // If the directory cannot be created, opening the output file below throws and the
            // method returns false.
            dir.mkdir();
            byte[] buffer = new byte[AbiConstants.bufferSize];
            for (String libName : libNames) {
                File file = new File(getLibFilePath(context, libName));
                ZipEntry zipEntry = zipFile.getEntry(getAbiLibFilePath(context, libName));
                // A library that is absent from the APK for this ABI is skipped and does not make
                // the result false.
                if (zipEntry != null) {
                    if (file.exists()) {
                        // 已解压且大小一致时跳过
                        if (file.length() == zipEntry.getSize()) {
                            continue;
                        }
                        // A copy whose length differs from the entry's uncompressed size is
                        // deleted and written again.
                        file.delete();
                    }
                    OutputStream fos = new FileOutputStream(file);
                    InputStream is = zipFile.getInputStream(zipEntry);
                    while (true) {
                        // Copies in chunks of AbiConstants.bufferSize bytes until read reports the
                        // end of the stream.
                        int read = is.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fos.write(buffer, 0, read);
                    }
                    is.close();
                    fos.close();
                    // Gives the owner read, write and execute rights and everyone else read rights
                    // through a shell command, which is started but not waited for.
                    Runtime.getRuntime().exec("chmod 744 " + getLibFilePath(context, libName));
                }
            }
            // True even when no entry was found, as long as nothing threw.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The zip file is closed on every path; a failure while closing is only logged.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean loadLibrary(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Loads the extracted proxy; libefficientcore.so is extracted but not loaded here.
            System.load(getLibFilePath(context, "libefficientcoreproxy.so"));
            return true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }
}
