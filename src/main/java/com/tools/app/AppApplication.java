/*
 * Wires app-specific setup into a base cleaner application and handles its message traffic.
 * createComponent builds the AppModule. The getters read preferences, ad settings, the referrer
 * helper, the task mark factory, device info and the event tracker from that module, so they need
 * createComponent to have run first. Startup registers receivers and fills request parameters with
 * device data, and initTrackers starts AppsFlyer and analytics. onHandleMessage lets
 * handleAdMessage record ad-payload events first, then dispatches on the message id to store and
 * submit referrers, report user info, attach ad views and start activities. Many branches mark a
 * message as consumed by setting arg1 to msg_mob_message_end.
 */
package com.tools.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ad.config.OuterAdManager;
import com.ad.config.AdRequestRegistry;
import com.ad.config.ReinstallInfo;
import com.ad.config.AppConfig;
import com.ad.config.AppComponent;
import com.ad.config.RequestParams;
import com.ad.config.NetworkConfig;
import com.ad.config.ApiException;
import com.ad.config.AdManager;
import com.ad.config.DeviceUtils;
import com.ad.config.PermissionRequest;
import com.ad.config.SwipeManager;
import com.ad.config.AdPlacement;
import com.ad.config.AdPayload;
import com.ad.config.PackageChange;
import com.ad.config.Analytics;
import com.ad.config.ConfigKeys;
import com.ad.config.AppMonitor;
import com.ad.config.AppModule;
import com.ad.config.AdSettings;
import com.ad.config.EventTracker;
import com.ad.config.DeviceInfo;
import com.ad.config.Preferences;
import com.ad.config.ReferrerHelper;
import com.ad.config.TaskMarkFactory;
import com.ad.config.SwipeGuide;
import com.ad.config.WeatherGuide;
import com.ad.config.ResourceUtils;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.hm.adtools.AdToolsModule;
import com.hm.base.android.mob.task.mark.ATaskMark;
import com.tools.ad.receiver.EngineerBroadcastReceiver;
import com.sportleewaawbhm3.fastcleaner.R;
import com.tools.app.task.mark.SubmitReferrerTaskMark;
import com.tools.app.ui.activity.AutoCleanActivity;
import com.tools.app.ui.activity.InstallActivity;
import com.tools.app.ui.activity.ObserverActivity;
import com.tools.app.ui.activity.UninstallActivity;

import easy.weather.WeatherModule;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppApplication extends com.tools.cleanmaster.CleanApplication {

    @Override
    public int getModulesXml() {
        return R.xml.modules;
    }

    @Override
    public int getServicesXml() {
        return R.xml.services;
    }

    @Override
    public String getCustomUrl() {
        return null;
    }

    @Override
    public AppConfig getAdConfig() {
        return this.getConfig();
    }

    @Override
    public AdManager getAdManager() {
        // The task mark factory from the component is what the base class receives as its ad
        // manager.
        return getTaskMarkFactory();
    }

    @Override
    public NetworkConfig getNetworkConfig() {
        // Device info from the component is what the base class receives as its network
        // configuration.
        return getDeviceInfo();
    }

    @Override
    public AppComponent getComponentHolder() {
        return getAppComponent();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context attached, so it must come after super; classes
        // in secondary dex files can only load once it has run.
        MultiDex.install(this);
    }

    /**
     * Only createComponent assigns this field. Every accessor below dereferences it, so any of
     * them called earlier throws NullPointerException.
     */
    private AppModule appComponent;

    @Override
    public AppComponent createComponent() {

        appComponent = new AppModule(this);
        return appComponent;
    }

    protected AppModule getAppComponent() {

        return appComponent;
    }

    public Preferences getPrefs() {

        return getAppComponent().getPreferences();
    }

    public com.ad.config.AdSettings getConfig() {
        return getAppComponent().getAdSettings();
    }

    @Override
    public void initTrackers() throws Exception {
        // Order is base trackers, then AppsFlyer, then analytics. An exception from super
        // propagates and skips both. initAppsFlyer catches its own exceptions, so analytics still
        // starts when AppsFlyer fails.
        super.initTrackers();

        initAppsFlyer();

        initAnalytics();
    }

    public ReferrerHelper getReferrerHelper() {
        return getAppComponent().getReferrerHelper();
    }

    public TaskMarkFactory getTaskMarkFactory() {
        return getAppComponent().getTaskMarkFactory();
    }

    public DeviceInfo getDeviceInfo() {

        return getAppComponent().getDeviceInfo();
    }

    @Override
    public void onTaskFinished(ATaskMark mark, ApiException error, Object result) {

        // Only results of referrer submission tasks are acted on; results of every other task are
        // ignored here.
        if (! ( mark instanceof SubmitReferrerTaskMark) ) {

            return ;
        }

        if (mark.getTaskStatus() == ATaskMark.STATUS_SUCCESS) {

            // Clearing the pending referrer on success makes the next onReferrerReady see an empty
            // string and skip resubmitting. On failure the referrer stays stored, so that later
            // call submits it again.
            getPrefs().setReferrer("");

        } else {

            mark.getTaskStatus();
        }
    }

    @Override
    public void onStartup() throws Exception {
        EngineerBroadcastReceiver.register(this);
        // System info is filled before the ad registry is set up; a failed read does not skip it.
        try {
            fillSystemInfo(getRequestParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only switches the registry into develop mode when the preference is set; otherwise the
        // registry is left as is.
        initAdRegistry();
        // Battery, power and screen broadcasts feed the charging screen; the auto-clean alarm follows its switches.
        com.ad.config.PowerStateReceiver.register(this);
        com.ad.config.ScreenOnMonitor.getInstance(this).start();
        // Scene notifications: CPU rounds, period and screen checks.
        com.ad.config.SceneTaskScheduler.getInstance();
        getAutoCleanScheduler().refreshSchedule();
    }

    @Override
    public void onReferrerReady() throws Exception {

        // Locale info is filled before the empty check, so device info is marked initialized even
        // when no referrer is pending.
        fillLocaleInfo(getDeviceInfo());

        String referrerUrl = getPrefs().getReferrer();
        if (getPrefs().isDevelopMode()) { Log.i("referrer", referrerUrl); }

        if ( TextUtils.isEmpty( referrerUrl ) ) {
            return ;
        }

        // This is the time saved when the referrer arrived, so a retried submission carries the
        // original receive time rather than the current one.
        long referrerTime = getPrefs().getReferrerTime();
        SubmitReferrerTaskMark mark = getTaskMarkFactory().createSubmitReferrerTaskMark();
        getReferrerHelper().submitReferrer(AppApplication.this, mark, referrerUrl, referrerTime);
    }

    @Override
    public void onSecondaryMessage(Message msg) {}

    /**
     * Returns true only when obj is an AdPayload and the id is msg_ad_ga_record. A payload under
     * any other id is still tracked, but dispatch goes on. A value of 0 or more picks the timed
     * event: value 0 sends a timed event with 0, while -1 sends a plain event.
     */
    private boolean handleAdMessage(Message msg) {

        if (msg.obj == null) {
            return false;
        }

        if (! (msg.obj instanceof AdPayload)) {
            return false;
        }

        AdPayload payload = (AdPayload) msg.obj;

        if (payload.getValue() >= 0) {
            trackEventWithTime(payload.getCategory(), payload.getAction(), payload.getLabel(), payload.getValue());
        } else {
            trackEvent(payload.getCategory(), payload.getAction(), payload.getLabel());
        }

        if (msg.what == R.id.msg_ad_ga_record) {
            msg.arg1 = R.id.msg_mob_message_end;
            return true;
        }

        return false;
    }

    @Override
    public void onHandleMessage(Message msg) {

        // The base handler sees every message first; this class then acts on the same message.
        super.onHandleMessage(msg);

        if (handleAdMessage(msg)) {
            return ;
        }

        switch (msg.what) {

            case R.id.msg_receive_referrer_url:
                // The cast assumes obj is a String; any other type throws ClassCastException.
                String referrer = (String) msg.obj;
                trackEvent("data", "referrer", referrer);

                long now = System.currentTimeMillis();
                // The referrer is kept as a pending value (cleared after a successful submit), as
                // a lasting install referrer, and with its receive time for later resubmission.
                getPrefs().setReferrer(referrer);
                getPrefs().saveInstallReferrer(referrer);
                getPrefs().setReferrerTime(now);

                trackEvent("data", "new_install", "d801783c");

                SubmitReferrerTaskMark mark = getTaskMarkFactory().createSubmitReferrerTaskMark();
                getReferrerHelper().submitReferrer(this, mark, referrer, now);

                // Both ad config and scene config are reloaded. The argument is true only when the
                // engine reports no cached config.
                getAdEngine().getConfigManager().loadAdConfig(!getAdEngine().hasCachedConfig());
                getAdEngine().getConfigManager().loadSceneConfig(!getAdEngine().hasCachedConfig());

                msg.arg1 = R.id.msg_mob_message_end;
                break;
            case R.id.msg_receive_true_user_info:
                reportTrueUserInfo();
                msg.arg1 = R.id.msg_mob_message_end;
                break;
            case R.id.msg_receive_reinstall_check_info:
                reportReinstallInfo();
                msg.arg1 = R.id.msg_mob_message_end;
                break;
            case R.id.msg_cleaner_develop_mode_enable:
                // arg1 is left unchanged here, so this message is not marked as consumed.
                getPrefs().setDevelopMode(true);
                break;
            case R.id.msg_weather_ad_loaded:
                View weatherAdView = getAdEngine().getSceneManager().getAdView(AdPlacement.WEATHER);
                getWeatherModule().addAdView(weatherAdView);
                break;
            case R.id.msg_swipe_ad_loaded:
                try {
                    View swipeAdView = getAdEngine().getSceneManager().getAdView(AdPlacement.SWIPE);
                    // The swipe ad view is attached only when the swipe manager is active but not
                    // enabled. Exceptions are printed so the handler keeps running.
                    if (com.ad.config.SwipeManager.getInstance().isActive() && ! com.ad.config.SwipeManager.getInstance().isEnabled()) {
                        com.ad.config.SwipeManager.getInstance().attachView(swipeAdView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.msg_weather_guide_show:
                new WeatherGuide(this).show();
                break;
            case R.id.msg_swipe_guide_show:
                new SwipeGuide(this).show();
                break;
            case R.id.msg_cleaner_show_smart_charging_view:
                Intent chargingIntent = new Intent(this, com.tools.cleanmaster.ui.activity.SmartChargingActivity.class);
                chargingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // arg2: 0 = power event or screen on (charge scene), 1 = screen off.
                chargingIntent.putExtra("smart_charging_launch_flag", msg.arg2);
                startActivity(chargingIntent);
                break;
            case R.id.msg_ad_engine_outer_ad_to_app: {
                OuterAdManager.getInstance().onOuterAdToApp();
                break;
            }
            case R.id.msg_ad_app_scene_loaded:
                // Only String payloads are compared with the install and uninstall keys. Any other
                // key or type leaves arg1 unchanged and starts nothing.
                if(msg.obj instanceof String) {
                    if(AdPlacement.APP_INSTALL.getKey().equals(msg.obj)) {
                        Intent intent = new Intent(this, InstallActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        msg.arg1 = R.id.msg_mob_message_end;
                    } else if (AdPlacement.APP_UNINSTALL.getKey().equals(msg.obj)) {
                        Intent intent = new Intent(this, UninstallActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        msg.arg1 = R.id.msg_mob_message_end;
                    }
                }
                break;

            case R.id.msg_ad_auto_clean_scene_loaded:
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an activity.
                Intent intent = new Intent(this, AutoCleanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                msg.arg1 = R.id.msg_mob_message_end;
                break;
            case R.id.msg_ad_show_app_outer_activity:
                // Cast to String; the value is passed on to ObserverActivity unchanged under the
                // entrance_name extra.
                String entranceName = (String) msg.obj;
                Intent intentOuter = new Intent(this, ObserverActivity.class);
                intentOuter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentOuter.putExtra("entrance_name", entranceName);
                startActivity(intentOuter);
                break;
            case R.id.msg_ad_smart_monitor_app_info:
                PackageChange changedApp = (PackageChange)msg.obj;
                // Every package change is recorded. Only added and removed actions then load the
                // install or uninstall scene; other actions are just recorded.
                getAppMonitor().record(changedApp);
                if(Intent.ACTION_PACKAGE_ADDED.equals(changedApp.getAction())) {
                    this.getAdEngine().getSceneManager().loadScene(AdPlacement.APP_INSTALL);
                } else if(Intent.ACTION_PACKAGE_REMOVED.equals(changedApp.getAction())) {
                    this.getAdEngine().getSceneManager().loadScene(AdPlacement.APP_UNINSTALL);
                }
                break;

            default:
                break;
        }
    }

    private WeatherModule getWeatherModule() {

        // Casts whatever module is registered under weather_module; a module of another type
        // throws ClassCastException.
        return (WeatherModule) getModule("weather_module");
    }

    private void reportTrueUserInfo() {

        // Nothing is sent when the ad tools module is disabled or the registry says the info was
        // already reported. This method does not set the reported state itself.
        if ( !((AdToolsModule) getModule("adtools_module")).getSettings().isEnabled()) {
            return ;
        }

        if (AdRequestRegistry.getInstance().getTrueUserState().isReported()) {
            return ;
        }

        String info = AdRequestRegistry.getInstance().getTrueUserInfo();
        trackEvent("user", "trueUserInfo", info);
    }

    private void reportReinstallInfo() {

        ReinstallInfo reinstallInfo = AdRequestRegistry.getInstance().getReinstallInfo();

        // Only valid reinstall info produces an event.
        if (reinstallInfo.isValid()) {
            trackEvent("user", "reinstall_check_info", reinstallInfo.getInfo());
        }
    }

    public AppMonitor getAppMonitor() {

        return getAppComponent().getAppMonitor();
    }

    protected EventTracker getEventTracker() {

        return getAppComponent().getEventTracker();
    }

    public void trackEvent(String category, String action, String label) {

        // Events sent before the component provides a tracker are dropped silently instead of
        // throwing.
        if (getEventTracker() == null) {
            return ;
        }

        getEventTracker().trackEvent(category, action, label);
    }

    public void trackEventWithTime(String category, String action, String label, long value) {

        if (getEventTracker() == null) {
            return ;
        }

        getEventTracker().trackTimedEvent(category, action, label, value);
    }

    private void initAppsFlyer() {

        try {
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {
                    // The map's toString form is both the event label and the value stored at the
                    // end, whatever the branches below decide.
                    String conversionData = map.toString();

                    if (getPrefs().isDevelopMode()) {
                        Log.i("af_install", conversionData);
                    }
                    try {
                        // Boolean.valueOf gives true only for the string "true" in any case; null
                        // or other text gives false and no event. If anything in this block
                        // throws, the catch still sends the event.
                        boolean isFirst = Boolean.valueOf(map.get("is_first_launch"));
                        if (isFirst) {
                            trackEvent("data", "af_install", conversionData);
                        }
                    } catch (Exception ex) {
                        trackEvent("data", "af_install", conversionData);
                    }
                    // For organic users, take the channel from a campaign name of the form "d801783c_<channel>_..."
                    String userStatus = AdRequestRegistry.getInstance().getUserSource();
                    if(userStatus.equals("organic") || userStatus.equals("other")) {
                        if(map.containsKey("campaign")) {
                            String campaign = map.get("campaign");
                            final String tag = "d801783c_";
                            int tagCnt = tag.length();
                            // Example: campaign "d801783c_fb_spring" becomes "fb_spring" after the
                            // tag, then "fb" at the next underscore. With no later underscore, as
                            // in "d801783c_fb", the rest "fb" is kept. With an underscore right
                            // after the tag, idx is 0, so "_x" stays whole.
                            int idx = campaign.indexOf(tag);
                            if(idx >= 0) {
                                campaign = campaign.substring(idx+tagCnt);
                                idx = campaign.indexOf("_");
                                if(idx > 0)
                                    campaign = campaign.substring(0, idx);
                                AdRequestRegistry.getInstance().setChannel(campaign);
                                // The configs are reloaded right after the channel changes so the
                                // new channel can take effect, again forcing the load only when
                                // nothing is cached.
                                getAdEngine().getConfigManager().loadAdConfig(!getAdEngine().hasCachedConfig());
                                getAdEngine().getConfigManager().loadSceneConfig(!getAdEngine().hasCachedConfig());
                            }
                        }
                    }
                    getPrefs().setConversionData(conversionData);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {

                    StringBuffer sb = new StringBuffer();
                    Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();

                    while (iter.hasNext()) {

                        Map.Entry<String, String> item = iter.next();
                        sb.append(item.getKey());
                        sb.append(":");
                        sb.append(item.getValue());

                        if (iter.hasNext()) {
                            sb.append(",");
                        }
                    }

                    // Stores the map's toString form, e.g. {a=1, b=2}.
                    getPrefs().setAttributionData(map.toString());
                }

                @Override
                public void onInstallConversionFailure(String s) {
                    Log.d("AppsFlyerTest", "error getting conversion data: " + s);
                }

                @Override
                public void onAttributionFailure(String s) {

                }
            };

            // The listener must be registered at init, before startTracking, for conversion
            // callbacks to reach it. Any exception is printed so initTrackers goes on to
            // analytics.
            AppsFlyerLib.getInstance().init("123", conversionListener, this);
            AppsFlyerLib.getInstance().startTracking(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAnalytics() {

        Analytics.init(this);
    }

    private void initAdRegistry() {

        if (getPrefs().isDevelopMode()) {
            AdRequestRegistry.getInstance().enableDevelopMode();
        }
    }

    @SuppressLint("MissingPermission")
    private void fillSystemInfo(RequestParams params) throws Exception {
        Preferences prf = getPrefs();

        // IMSI and device ID are read only with READ_PHONE_STATE granted. The device ID is cached
        // in preferences on first read, so later starts reuse the stored value.
        if (PermissionRequest.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
            params.setImsi(tm.getSubscriberId());
            String deviceId = prf.getDeviceId();
            if (deviceId == null) {
                deviceId = tm.getDeviceId();
                prf.setDeviceId(deviceId);
            }
            params.setDeviceId(deviceId);
        }
        try {
            // The MAC read has its own try, so a failure leaves MAC unset but the remaining fields
            // are still filled.
            WifiManager wifi = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
            params.setMac(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.setModel(Build.MODEL);

        // 设置设备制造商
        params.setBrand(Build.BRAND);

        // 移动运营商
        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        // URL-encodes the operator name as UTF-8, e.g. "My Carrier" becomes "My+Carrier". An
        // exception from here on stops filling the remaining fields and reaches the catch in
        // onStartup.
        params.setOperator(URLEncoder.encode(tm.getSimOperatorName(), "UTF-8"));
        // 设置应用信息
        PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        // Falls back to version "1.0" and code 1 when no package info is returned.
        if (pi != null) {
            params.setVersionName(pi.versionName);
            params.setVersionCode(pi.versionCode);
        } else {
            params.setVersionName("1.0");
            params.setVersionCode(1);
        }
        // 操作系统版本
        params.setOsVersion(Build.VERSION.RELEASE);
        params.setSdkVersion(Build.VERSION.SDK);
        // CPU信息
        String cpu = Build.CPU_ABI;
        // A blank primary ABI becomes empty and a blank secondary ABI is dropped. For example,
        // "arm64-v8a" and "armeabi-v7a" give "arm64-v8a|armeabi-v7a", while an empty primary with
        // "armeabi-v7a" gives "|armeabi-v7a".
        if (cpu == null || cpu.trim().length() == 0) {
            cpu = "";
        }
        String cpuAbi2 = DeviceUtils.getCpuAbi2();
        if (cpuAbi2 == null || cpuAbi2.trim().length() == 0) {
            cpuAbi2 = null;
        }
        if (cpuAbi2 != null) {
            cpu = cpu + "|" + cpuAbi2;
        }
        params.setCpuAbi(cpu);
        // 屏幕分辨率
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width then height in pixels, e.g. "1080*1920".
        String size = dm.widthPixels + "*" + dm.heightPixels;
        params.setResolution(size);

        // 屏幕dpi
        String dpi = String.valueOf(DeviceUtils.getDensityDpi(dm));
        params.setDpi(dpi);

        // 当前时区与GMT时区的毫秒差
        int raw = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        params.setTimeZoneOffset(raw);

        // AndroidId
        String android_id =
                Settings.System.getString(this.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

        params.setAndroidId(android_id);
    }

    private void fillLocaleInfo(DeviceInfo deviceInfo) {

        final Locale locale = this.getResources().getConfiguration().locale;

        deviceInfo.setPrimaryKey(ResourceUtils.resolve(ConfigKeys.PRIMARY_KEY));
        deviceInfo.setSecondaryKey(ResourceUtils.resolve(ConfigKeys.SECONDARY_KEY));
        // Joined as language-country, e.g. "en-US"; a locale with no country gives "en-".
        deviceInfo.setLanguage(locale.getLanguage() + "-" + locale.getCountry());
        // The initialized flag is set only after the keys and language have been filled.
        deviceInfo.setInitialized(true);
    }
}
