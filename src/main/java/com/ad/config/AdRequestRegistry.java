/*
 * Keeps two JSON configs fetched from the server in shared prefs: the per-placement ad lists and
 * the per-placement rules. AdConfig objects are rebuilt from them on demand. Each fetch runs as a
 * ConfigTask through the application and reports to onTaskResult. That method stores the body,
 * announces new user info, marks the parsed configs stale and fetches again if the channel moved
 * in the meantime. All prefs access goes through prefs(), which resets this singleton's state
 * whenever the Application instance changes.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.hm.base.android.mob.AMApplication;
import com.hm.base.android.mob.task.mark.ATaskMark;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the ad config (each placement's waterfall) and the scene config (each placement's rules)
 * from the server, keeps both in prefs, and builds each placement's AdConfig from them.
 */
public class AdRequestRegistry implements TaskResultListener {

    /** A config fetched less than this long ago is not fetched again unless forced. */
    public static final long REFRESH_INTERVAL = 2 * 60 * 60 * 1000L;

    private static AdRequestRegistry instance;

    /**
     * Keyed by placement config key; it only has entries for placements the ad config names, and
     * each parse rebuilds it in full.
     */
    private final Map<String, AdConfig> configs = new HashMap<>();
    private final TrueUserState trueUserState = new TrueUserState(this);
    private SharedPreferences prefs;
    private AMApplication app;
    private boolean developMode;
    /**
     * Turns false after a successful fetch or a new Application, so the next getConfig parses the
     * prefs again.
     */
    private boolean parsed;
    private ConfigTask adTask;
    private ConfigTask sceneTask;
    /**
     * Only one waiter is kept: a later whenFetched call made while a fetch runs replaces the
     * earlier runnable.
     */
    private Runnable onFetched;

    public static synchronized AdRequestRegistry getInstance() {
        if (instance == null) {
            instance = new AdRequestRegistry();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        AMApplication current = AMApplication.getInstance();
        if (prefs == null || app != current) {
            app = current;
            prefs = current.getSharedPreferences("ad_request_registry", Context.MODE_PRIVATE);
            // Clearing parsed makes the next getConfig rebuild the configs from the new
            // Application's prefs.
            parsed = false;
            // A new Application: the old one's fetches and waiter are not its own.
            adTask = sceneTask = null;
            onFetched = null;
        }
        return prefs;
    }

    /** A placement's config, or null when the configs hold nothing for it. */
    public synchronized AdConfig getConfig(String configKey) {
        // Checks the Application as well, because prefs() resets parsed only when it is called,
        // and configs built for an old instance must not be handed out.
        if (!parsed || app != AMApplication.getInstance()) {
            parse();
        }
        return configs.get(configKey);
    }

    private void parse() {
        SharedPreferences p = prefs();
        // the old configs' ads stay with the controllers that loaded or show them
        configs.clear();
        parsed = true;
        JSONObject ads = json(p.getString("ad_config", null));
        JSONObject scenes = json(p.getString("scene_config", null));
        // Without an ad config nothing is built, so every getConfig returns null until a fetch
        // succeeds; a missing scene config only leaves the rules off.
        if (ads == null) {
            return;
        }
        for (AdPlacement screen : AdPlacement.values()) {
            String key = screen.getConfigKey();
            // A key that is in the ad config but not in the scene config still gets its ads, but
            // with switch 0, so it stays disabled.
            if (ads.has(key)) {
                configs.put(key, AdConfig.parse(app, scenes == null ? null : scenes.optJSONObject(key),
                        ads.optJSONArray(key)));
            }
        }
    }

    private static JSONObject json(String text) {
        try {
            // Malformed or absent JSON reads as null, so a bad cached body acts like no config at
            // all.
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** A placement's screen config: its controller, which says whether it is enabled. */
    public MediationAdController getScreenConfig(AdPlacement screen) {
        return screen.getController();
    }

    public boolean hasCachedConfig() {
        return prefs().getString("ad_config", null) != null;
    }

    public long getLastRefreshTime() {
        return prefs().getLong("last_refresh", 0);
    }

    /** Fetches the ad config when forced or when the cached one is older than REFRESH_INTERVAL. */
    public void loadAdConfig(boolean force) {
        // Keeps the returned task, whether running, previous or new, so isRunning can watch it.
        adTask = load(adTask, "ad_config", R.string.ad_config_path, force);
    }

    public void loadSceneConfig(boolean force) {
        sceneTask = load(sceneTask, "scene_config", R.string.ad_scene_config_path, force);
    }

    private ConfigTask load(ConfigTask running, String prefKey, int pathRes, boolean force) {
        SharedPreferences p = prefs();
        // A fetch that is already running is kept even when forced, so two requests for the same
        // config never overlap.
        if (running != null && running.getTaskStatus() == ATaskMark.STATUS_RUNNING) {
            return running;
        }
        // Fresh means stored and fetched less than 7,200,000 ms ago. A body saved one hour ago is
        // reused unless forced; one saved three hours ago is fetched again.
        boolean fresh = p.getString(prefKey, null) != null
                && System.currentTimeMillis() - p.getLong(prefKey + "_time", 0) < REFRESH_INTERVAL;
        if (fresh && !force) {
            return running;
        }
        // The new task records the current channel, which onTaskResult later compares with the
        // stored one.
        ConfigTask task = new ConfigTask(prefKey, app.getString(pathRes));
        app.runTask(task, this);
        return task;
    }

    /** Fetches both configs now. */
    public void refresh() {
        prefs().edit().putLong("last_refresh", System.currentTimeMillis()).apply();
        loadAdConfig(true);
        loadSceneConfig(true);
    }

    /** Fetches both configs again, e.g. once storage access is granted. */
    public void reload() {
        refresh();
    }

    /** Runs when neither config is being fetched any more: at once if none is. */
    public void whenFetched(Runnable runnable) {
        // If either fetch is running, the runnable waits and onTaskResult runs it once both have
        // stopped; otherwise it runs at once on the calling thread.
        if (isRunning(adTask) || isRunning(sceneTask)) {
            onFetched = runnable;
        } else {
            runnable.run();
        }
    }

    private static boolean isRunning(ATaskMark task) {
        return task != null && task.getTaskStatus() == ATaskMark.STATUS_RUNNING;
    }

    @Override
    public void onTaskResult(ATaskMark mark, ApiException error, Object result) {
        ConfigTask task = (ConfigTask) mark;
        // A failed fetch saves nothing, so the old body and its timestamp stay as they were.
        if (error == null && result instanceof JSONObject) {
            JSONObject body = (JSONObject) result;
            SharedPreferences.Editor editor = prefs().edit()
                    .putString(task.prefKey, body.toString())
                    .putLong(task.prefKey + "_time", System.currentTimeMillis())
                    .putLong("last_refresh", System.currentTimeMillis());
            JSONObject user = body.optJSONObject("user");
            if (user != null) {
                readUser(editor, user);
            }
            editor.apply();
            // Synchronized with getConfig so the reset is not missed; the next getConfig rebuilds
            // from the new body.
            synchronized (this) {
                parsed = false;
            }
        }
        // The channel changed while this fetch ran: fetch again for the new one.
        if (!TextUtils.equals(task.channel, prefs().getString("channel", ""))) {
            if ("ad_config".equals(task.prefKey)) {
                loadAdConfig(true);
            } else {
                loadSceneConfig(true);
            }
        }
        // Runs after any refetch above, so a waiter keeps waiting while that new fetch runs. The
        // field is cleared before run, so the runnable can register a new waiter.
        if (!isRunning(adTask) && !isRunning(sceneTask) && onFetched != null) {
            Runnable r = onFetched;
            onFetched = null;
            r.run();
        }
    }

    /** The user block of a reply: source, true-user and reinstall info; new info is announced. */
    private void readUser(SharedPreferences.Editor editor, JSONObject user) {
        SharedPreferences p = prefs();
        // user_source is overwritten whenever it is present. The true-user and reinstall values
        // post a message only when they differ from the stored ones.
        if (user.has("source")) {
            editor.putString("user_source", user.optString("source"));
        }
        String trueUser = user.optString("true_user_info", null);
        if (trueUser != null && !trueUser.equals(p.getString("true_user_info", null))) {
            // A new true-user value resets the reported flag, so getTrueUserInfo hands it out as
            // unreported again.
            editor.putString("true_user_info", trueUser).putBoolean("true_user_reported", false);
            post(R.id.msg_receive_true_user_info);
        }
        String reinstall = user.optString("reinstall_info", null);
        if (reinstall != null && !reinstall.equals(p.getString("reinstall_info", null))) {
            editor.putString("reinstall_info", reinstall);
            post(R.id.msg_receive_reinstall_check_info);
        }
    }

    private void post(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        app.postMessage(msg);
    }

    /** The main screen is up: fetch what is stale. */
    public void register(android.app.Activity activity) {
        // Not forced, so each config is fetched only when it is missing or older than
        // REFRESH_INTERVAL.
        loadAdConfig(false);
        loadSceneConfig(false);
    }

    /** The app exits: the loaded ads are freed. */
    public synchronized void release() {
        // Destroys each config's ads but keeps the map, so later getConfig calls return the same
        // configs, and their ads can load again.
        for (AdConfig config : configs.values()) {
            config.destroy();
        }
    }

    public void enableDevelopMode() {
        developMode = true;
    }

    /** A new channel makes the cached configs stale, so the next load fetches them for it. */
    public void setChannel(String channel) {
        SharedPreferences p = prefs();
        // Zeroing both timestamps makes the cached bodies stale, so the next load fetches even
        // when not forced; an unchanged channel leaves the timestamps alone.
        if (!TextUtils.equals(channel, p.getString("channel", null))) {
            p.edit().putString("channel", channel).putLong("ad_config_time", 0)
                    .putLong("scene_config_time", 0).apply();
        }
    }

    /** Where the user came from, as the server says: "organic", "other" or a network name. */
    public String getUserSource() {
        return prefs().getString("user_source", "other");
    }

    public TrueUserState getTrueUserState() {
        return trueUserState;
    }

    boolean isTrueUserReported() {
        return prefs().getBoolean("true_user_reported", false);
    }

    /** Hands out the true-user info for reporting; it then counts as reported. */
    public String getTrueUserInfo() {
        // The flag is written before the value is read, so the info counts as reported even if the
        // caller then drops it; the result is empty when no info has arrived.
        prefs().edit().putBoolean("true_user_reported", true).apply();
        return prefs().getString("true_user_info", "");
    }

    public ReinstallInfo getReinstallInfo() {
        return new ReinstallInfo(prefs().getString("reinstall_info", null));
    }

    /** A fetch of one config: GET of its path with the channel and develop mode. */
    private class ConfigTask extends ATaskMark {
        final String prefKey;
        final String path;
        /**
         * Read once, when the task is made, so both the request and the later channel check use
         * the channel current at that moment.
         */
        final String channel = prefs().getString("channel", "");

        ConfigTask(String prefKey, String path) {
            this.prefKey = prefKey;
            this.path = path;
        }

        @Override
        public String getRequestPath() {
            return path;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> params = new HashMap<>();
            params.put("channel", channel);
            params.put("develop", developMode ? "1" : "0");
            params.put("pkg", app.getPackageName());
            return params;
        }

        @Override
        public Object parseResult(String body) throws Exception {
            return new JSONObject(body);
        }
    }
}
