// Stand-in for the AppsFlyer 4.x SDK (outside code): hands the listener the data it is given.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The conversion and attribution data come from properties files named by the system properties
 * "appsflyer.conversion" and "appsflyer.attribution" (key=value lines), set by a test or the start
 * command. With neither set, the listener is not called. "is_first_launch" is added as the SDK
 * does: true on the first tracked start of this install only.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The dev key is ignored here, while the real SDK uses it to identify the app to AppsFlyer's
     * servers.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    /**
     * Nothing goes over the network: the real SDK reports the launch and gets its conversion data
     * from its servers, while this stub reads local files and answers at most once per call.
     */
    public void startTracking(Application application) {
        final AppsFlyerConversionListener l = listener;
        if (l == null) {
            return;
        }
        SharedPreferences sp = application.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        final boolean first = !sp.getBoolean("launched", false);
        sp.edit().putBoolean("launched", true).apply();
        final String conversion = System.getProperty("appsflyer.conversion");
        final String attribution = System.getProperty("appsflyer.attribution");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (conversion != null) {
                    try {
                        Map<String, String> data = read(conversion);
                        if (!data.containsKey("is_first_launch")) {
                            data.put("is_first_launch", String.valueOf(first));
                        }
                        l.onInstallConversionDataLoaded(data);
                    } catch (Exception e) {
                        l.onInstallConversionFailure(e.toString());
                    }
                }
                if (attribution != null) {
                    try {
                        l.onAppOpenAttribution(read(attribution));
                    } catch (Exception e) {
                        l.onAttributionFailure(e.toString());
                    }
                }
            }
        });
    }

    private static Map<String, String> read(String path) throws Exception {
        Properties p = new Properties();
        Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8");
        try {
            p.load(in);
        } finally {
            in.close();
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (String name : p.stringPropertyNames()) {
            map.put(name, p.getProperty(name));
        }
        return map;
    }
}
