/*
 * Runs the home screen's trash flow: a scan, a grouped and selectable result list, a clean of the
 * chosen items, then either a card-based result page or a one-off completion animation, with ad
 * placements loaded or shown at set steps. The volatile state field records the current step. Each
 * show* method sets it, and onBackPressed, onMainAction and the circle and scanner callbacks
 * branch on it. Scanner callbacks post their view work with runOnUiThread. Delayed handler
 * messages pace the timed steps: path text every 100 ms, a 2 s splash window and a 2 s pause after
 * the completion animation. A normal run goes startScan, onScanProgress, onScanFinished,
 * showScanFinishedUi, onMainAction, showCleaningUi, showCleanFinishedUi, enterResultPage and
 * onPageEntered.
 */
package com.tools.cleanmaster.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.config.ActivityTracker;
import com.ad.config.AdRequestRegistry;
import com.ad.config.FunctionItem;
import com.ad.config.AnalyticsEvents;
import com.ad.config.AnimationHelper;
import com.ad.config.ApkTrash;
import com.ad.config.BackgroundTask;
import com.ad.config.CacheItem;
import com.ad.config.CacheTrashItem;
import com.ad.config.CategoryResult;
import com.ad.config.CircleAnimListener;
import com.ad.config.CircleProgressAnimator;
import com.ad.config.CleanCallback;
import com.ad.config.CleanNotifier;
import com.ad.config.ColorTheme;
import com.airbnb.lottie.LottieComposition;
import com.ad.config.ConfirmDialog;
import com.ad.config.FeatureFlags;
import com.ad.config.FileCategory;
import com.ad.config.FunctionChecker;
import com.ad.config.LargeFileTrash;
import com.ad.config.VideoTrash;
import com.ad.config.AdPlacement;
import com.ad.config.InterstitialAd;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.ad.config.ListItem;
import com.ad.config.Logger;
import com.ad.config.PathHelper;
import com.ad.config.PermissionUtil;
import com.ad.config.PrefsHelper;
import com.ad.config.ProcessSorter;
import com.ad.config.R;
import com.ad.config.ResidualTrash;
import com.ad.config.ResultPageController;
import com.ad.config.ScanObserver;
import com.ad.config.ScanPrefs;
import com.ad.config.ScanResult;
import com.ad.config.SizeFormatter;
import com.ad.config.SplashAdScene;
import com.ad.config.SwipeManager;
import com.ad.config.SwipeSettingEvent;
import com.ad.config.TaskFactory;
import com.ad.config.TitleBarHelper;
import com.ad.config.TrashCleanListener;
import com.ad.config.TrashGroup;
import com.ad.config.TrashItem;
import com.ad.config.TrashListAdapter;
import com.ad.config.TrashScanner;
import com.ad.config.TrashSummary;
import com.ad.config.Trigger;
import com.ad.config.ValueInterpolator;
import com.airbnb.lottie.LottieAnimationView;
import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.base.ResultSingleActivity;
import com.tools.cleanmaster.ui.view.CommonWaveButton;
import com.tools.cleanmaster.ui.view.MainPageTipView;
import com.tools.cleanmaster.ui.view.circle.TrashGreatCircleView;
import com.tools.cleanmaster.ui.view.trash.TrashCleanLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the bottom button, the circle and the three function items
 * shown on the result page. It also takes list clicks, scanner events through ScanObserver and
 * selection changes from the adapter through TrashListAdapter.Callback.
 */
public class MainActivity extends ResultSingleActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        ScanObserver, TrashListAdapter.Callback {

    /**
     * Intent extra naming the entry source. Sources 3 and 4 cancel the clean notification, both at
     * creation and in onNewIntent.
     */
    public static final String EXTRA_CLEANMASTER_ENTRY_FROM = "extra.cleanmaster.from";
    /**
     * 2 * 60 * 1000 = 120000 ms. A resume within this time of the last stored scan replays paths
     * instead of scanning, and a later resume starts a real scan.
     */
    private static final long FAKE_RESCAN_TIME = 2 * 60 * 1000;

    /**
     * Set by enterResultPage. handleBack reads it so the finish event is only sent after a result
     * page was entered.
     */
    private boolean resultEntered;
    /**
     * Total trash size captured when a clean starts, before the selected items go. onBindViews
     * subtracts trashSize from it, and onCleanProgress picks its level colors from it. The
     * perfect-view path in onMainAction sets it to 0, so the page shows the no-trash title.
     */
    private long resultTrashSize;
    /**
     * Last size pushed to the views during a scan. An unchanged size skips the redraw, and
     * startScan resets it to 0.
     */
    private long lastTrashSize = 0;
    protected ExpandableListView resultList;
    protected TrashListAdapter resultAdapter;
    /**
     * Set when a scan starts and set to 0 in onScanFinished once a summary exists.
     */
    private long scanStartTime;
    /**
     * Stays 0 when no intent or extra is present. onNewIntent only replaces it while it is still 0
     * or less.
     */
    private int fromSource = 0;

    private View wholeLayout;
    private TrashCleanLayout trashCleanLayout;
    private CommonWaveButton bottomButton;
    private TrashGreatCircleView circleView;
    private View headerLayout;
    private View scanTopLayout;
    private View homePageScanLayout;
    private TextView scanHeadText;
    private TextView scanPathText;
    /**
     * Inner circle color that getInnerCircleColor returns outside first-page scanning.
     * colorAnimator, onCleanProgress and onCleanAnimationFinish write it.
     */
    private int circleColor;

    /**
     * Confirm dialog for stopping a scan or a clean. Every path that ends scanning or cleaning
     * dismisses it, and onDestroy also drops the reference.
     */
    private ConfirmDialog stopDialog;
    /**
     * True when the scan result still holds items after clean() is called, and also after a
     * replayed rescan. It picks the result card theme, and onMainAction reads it in the
     * RESULT_SHOW branch.
     */
    private boolean hasTrash = false;
    private MainPageTipView tipView;
    /**
     * Last scan percentage drawn. An unchanged percent skips setProgressLength.
     */
    private int lastScanProgress = 0;
    /**
     * The three animators track level 1, 2 and 3 colors from getColorForLevel. Each starts at the
     * level color for size 0, and updateAnimators moves them as the trash size grows.
     */
    private CircleProgressAnimator sizeAnimator;
    private CircleProgressAnimator shaderAnimator;
    private CircleProgressAnimator colorAnimator;
    private ValueInterpolator colorEvaluator;
    private ResultPageController resultPageCard;

    /**
     * Summary built from the scanner result in onScanFinished and refreshResultList.
     * TrashSummary.from may return null, so every reader checks it and treats null as size 0.
     */
    private TrashSummary scanResult;
    /**
     * Volatile because onScanProgress and the 20 s timeout runnable read it outside the UI
     * thread's own callbacks. It is null until onPageResume or startScan first sets it.
     */
    private volatile ScanState state;
    private ViewGroup.LayoutParams headerLayoutParams;
    /**
     * Maps a group's class simple name to its index in the adapter. createAdapter rebuilds it for
     * each new adapter. If two groups share a class, the later index overwrites the earlier one.
     */
    private HashMap<String, Integer> groupIndexMap = new HashMap<>();
    /**
     * Scanner from the last startScan. onMainAction, refreshResultList and the stop dialog use it
     * for the clean, the result and cancellation.
     */
    private TrashScanner scanTask = null;
    private Context activityContext;
    private RelativeLayout.LayoutParams listLayoutParams;
    /**
     * Bytes in the items chosen for the current clean, summed in onMainAction. It is added to the
     * stored cleaned total and shown as the cleaned size on the result page.
     */
    private long trashSize;
    /**
     * List top margin saved when collapseListToTop starts, which its animation grows back from.
     */
    private int savedListTopMargin;
    private View perfectLayout;
    /**
     * Set when an interstitial load is started for this clean. The hide-perfect-view message
     * consumes it and may retry the show once.
     */
    private boolean interstitialPending = false;
    private LottieAnimationView perfectAnimView;
    /**
     * True while the result page's own scan animation runs. During it, sizeAnimator is not moved
     * and the inner circle uses a fixed color. A clean past 90% (fraction under 0.1) or
     * showCleanFinishedUi clears it.
     */
    private boolean firstPageScanning = false;

    /**
     * Set once the Lottie composition has loaded. Later perfect views rewind and replay the same
     * animation instead of loading it again.
     */
    private boolean perfectAnimLoaded = false;
    /**
     * True only during the first 2 s after creation. A splash ad that loads after that window is
     * not shown.
     */
    private boolean splashWaiting;
    /**
     * Whether the splash ad was shown. If so, the storage permission request waits for the splash
     * to close instead of running when the scan finishes.
     */
    private boolean splashAdShown;

    /**
     * Builds views and reads the entry source before anything uses them. It then starts the 2 s
     * splash window, records the open time and preloads an ad placement when permission is held.
     */
    @Override
    public void onPrepareData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        setImmersiveMode(true);
        ActivityTracker.register(this);
        AdRequestRegistry.getInstance().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getIntExtra(EXTRA_CLEANMASTER_ENTRY_FROM, 0);
        }
        checkIntentSource();
        // Both notification sources cancel the pending clean notification, so it does not stay up
        // once the user has opened the app.
        if (fromSource == 3 || fromSource == 4) {
            CleanNotifier.getInstance(CleanApplication.getInstance()).cancelNotification();
        }
        activityContext = this;
        colorEvaluator = new ValueInterpolator();
        initMainViews();
        // -1 is read as no stored first-launch time. initFirstLaunchTime is called only then, so
        // the first value is never overwritten.
        boolean firstTime = ScanPrefs.getFirstLaunchTime(CleanApplication.getInstance()) == -1;
        if (firstTime) {
            ScanPrefs.initFirstLaunchTime(CleanApplication.getInstance());
        }
        onSetupDone();
        ProcessSorter.getInstance().refreshAsync();

        splashWaiting = true;
        splashAdShown = false;
        // Clears splashWaiting after 2000 ms, which closes the window in which
        // msg_ad_splash_loaded may show the splash ad.
        sendEmptyMessageDelayed(R.id.msg_app_splash_show_in_main_wait_time, 2000);
        ScanPrefs.setLastOpenTime(activityContext, System.currentTimeMillis());
        // The AUTO_CLICK placement only loads when PermissionUtil.hasPermission(app) returns true.
        if (PermissionUtil.hasPermission(app)) {
            app.getAdManager().getAdLoader().loadAd(AdPlacement.AUTO_CLICK);
        }
    }

    /**
     * Dispatches handler messages by msg.what, after the base class has handled the message.
     * Branches that match nothing fall through with no effect.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == R.id.msg_cleaner_home_fake_path) {
            // Each replayed rescan path arrives here 100 ms after the one before and replaces the
            // path line.
            scanPathText.setText(getResources().getString(R.string.trash_scanning_path, msg.obj));
        } else if (msg.what == R.id.msg_ad_common_scene_loaded) {
            if (cardAdapter != null) {
                cardAdapter.notifyDataSetChanged();
            }
        } else if (msg.what == R.id.msg_show_first_page_scan) {
            // Passes true, so showResultPage skips the BACK_HOME interstitial that a back press
            // from the list shows.
            showResultPage(true);
        } else if (msg.what == R.id.msg_hide_perfect_view) {
            // Posted 2 s after the completion animation ends. It hides the animation and runs the
            // clean-finished flow, which enters the result page and tries to show the
            // interstitial.
            perfectLayout.setVisibility(View.GONE);
            showCleanFinishedUi();
            // showCleanFinishedUi has already tried getAd for the interstitial. Only when
            // getCachedAd finds nothing is one more show attempt posted 1 s later, and the pending
            // flag is cleared either way.
            if (interstitialPending) {
                if (app.getAdManager().getAdLoader().getCachedAd(AdPlacement.HOME_TRASH_INTERSTITIAL) == null) {
                    sendEmptyMessageDelayed(R.id.msg_show_interstitial_advert, 1000);
                }
                interstitialPending = false;
            }
        } else if (msg.what == R.id.msg_reset_function_icon_state) {
            updateFunctionIcons();
        } else if (msg.what == R.id.msg_app_splash_show_in_main_wait_time) {
            splashWaiting = false;
        } else if (msg.what == R.id.msg_ad_splash_loaded) {
            // The splash ad is shown only inside the 2 s window. A later load is ignored, and
            // splashAdShown keeps its false value.
            if (splashWaiting) {
                SplashAdScene scene = (SplashAdScene) app.getAdManager().getAdLoader().getAd(AdPlacement.SPLASH);
                splashAdShown = scene.show();
            }
            // Marks arg1 with msg_mob_message_end once the splash message is handled, as the
            // closed branch below also does.
            msg.arg1 = R.id.msg_mob_message_end;
        } else if (msg.what == R.id.msg_ad_splash_closed) {
            // Only after a splash that was shown. Without one, showScanFinishedUi makes this
            // storage request instead, so it is not asked twice.
            if (splashAdShown) {
                // Start permission request:
                requestRuntimePermissions(new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                });
                splashAdShown = false;
            }
            msg.arg1 = R.id.msg_mob_message_end;
        } else if (msg.what == R.id.msg_func_request_overlay_permission) {
            requestOverlayPermission(new SwipeSettingEvent());
        } else if (msg.what == R.id.msg_show_interstitial_advert) {
            // The interstitial that was not cached when the perfect view closed, if it is now.
            InterstitialAd ad = (InterstitialAd) app.getAdManager().getAdLoader().getAd(AdPlacement.HOME_TRASH_INTERSTITIAL);
            // getAd may return null when the ad is still not ready. Nothing is shown then, and no
            // retry is posted.
            if (ad != null) {
                ad.show();
            }
        }
    }

    /**
     * A write-storage grant reloads the ad request registry. Overlay permission is only asked once
     * a scan has finished or the result page is up, never mid-scan.
     */
    @Override
    public void onPermissionGranted(List<String> permissions) {
        super.onPermissionGranted(permissions);
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AdRequestRegistry.getInstance().reload();
        }
        if (state == ScanState.STATE_RESULT_SHOW || state == ScanState.STATE_SCAN_FINISHED) {
            requestOverlayPermission(new SwipeSettingEvent());
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissions) {
        super.onPermissionDenied(permissions);
    }

    @Override
    public void onOverlayPermissionGranted() {
        super.onOverlayPermissionGranted();
        SwipeManager.getInstance().init(app, app.getAdManager());
        AnalyticsEvents.sendEvent(app, "fun", "switch", "overlay_permission_granted");
    }

    @Override
    public void onOverlayPermissionDenied() {
        super.onOverlayPermissionDenied();
        AnalyticsEvents.sendEvent(app, "fun", "switch", "overlay_permission_denied");
    }

    /**
     * The tip shows only while both auto cache and auto memory are off, the same rule that drives
     * the title-bar badge.
     */
    private void updateTipVisibility() {
        if (FeatureFlags.AUTO_CACHE.isEnabled()
                || FeatureFlags.AUTO_MEMORY.isEnabled()) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Function icons refresh only once the result card exists. Scanning decisions are skipped when
     * the trash layout is hidden, as on the result page.
     */
    @Override
    public void onPageResume() {
        if (resultPageCard != null) {
            updateFunctionIcons();
        }
        updateTipVisibility();
        if (trashCleanLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        // Null means the first resume after creation. A scan under 120000 ms old is replayed, so a
        // last scan 90 s ago replays and one 3 minutes ago starts startScan.
        if (state == null) {
            long lastScanTime = ScanPrefs.getLastScanTime(activityContext);
            if (System.currentTimeMillis() - lastScanTime < FAKE_RESCAN_TIME) {
                state = ScanState.STATE_FAKE_RESCAN;
                // Paths are queued at now, now+100, now+200 and so on. Five paths take 400 ms to
                // go by, and onRescanFinish removes any still queued.
                long dt = 0;
                String[] pathList = PathHelper.getFakeScanPaths(activityContext);
                long now = SystemClock.uptimeMillis();
                for (String pathStr : pathList) {
                    Message m = Message.obtain();
                    m.what = R.id.msg_cleaner_home_fake_path;
                    m.obj = pathStr;
                    sendMessageAtTime(m, now + dt);
                    dt += 100;
                }
                scanPathText.setVisibility(View.VISIBLE);
                scanHeadText.setVisibility(View.VISIBLE);
                bottomButton.setEnabled(false);
                bottomButton.setText(R.string.trash_scanning);
                circleView.startFakeScan(circleAnimListener);
                // Storing the current time here restarts the 120000 ms window, so each replay
                // pushes back the next real scan.
                ScanPrefs.setLastScanTime(CleanApplication.getInstance(), System.currentTimeMillis());
            } else {
                startScan();
            }
        } else if (state == ScanState.STATE_FAKE_RESCAN || state == ScanState.STATE_RESULT_SHOW) {
            long lastScanTime = ScanPrefs.getLastScanTime(activityContext);
            if (System.currentTimeMillis() - lastScanTime > FAKE_RESCAN_TIME
                    && lastScanTime != 0) {
                bottomButton.setEnabled(false);
                bottomButton.setVisibility(View.VISIBLE);
                startScan();
            }
        }
    }

    private void checkIntentSource() {
        switch (fromSource) {
            case 3: {
                break;
            }
            case 4: {
                break;
            }
        }
    }

    /**
     * Resets progress counters and switches the UI to scanning before creating the task. That
     * order puts state at STATE_SCANNING before the first onScanProgress arrives, since updates in
     * any other state are dropped.
     */
    private void startScan() {
        ScanPrefs.markScanStart(getApplicationContext());
        scanStartTime = System.currentTimeMillis();
        lastTrashSize = 0;
        lastScanProgress = 0;
        showScanningUi();
        // Passes this activity, which implements ScanObserver, together with two false flags.
        scanTask = TaskFactory.getInstance().createScanTask(this, false, false);

        // stop a scan that is still running after 20 seconds
        BackgroundTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanTask != null && state == ScanState.STATE_SCANNING) {
                    scanTask.cancel(true);
                }
            }
        }, 20000);
    }

    /**
     * Callbacks from circleView shared by the replayed rescan (startFakeScan) and the clean
     * animation (startClean). They keep circleColor, the background and the post-animation flow in
     * step with the circle.
     */
    CircleAnimListener circleAnimListener = new CircleAnimListener() {
        @Override
        public void onCleanAnimationFinish() {
            // The color resets to blue for the next use. If a stop-dialog OK already ran the
            // finished flow and the page has reached RESULT_SHOW, only a log line is written, so
            // the finished UI is not run twice.
            circleColor = getResources().getColor(R.color.common_background_blue);
            if (state == ScanState.STATE_RESULT_SHOW) {
                Logger.debug("CleanConstant", "on Clean Animation Finish");
            } else {
                showCleanFinishedUi();
            }
        }

        @Override
        public int getInnerCircleColor() {
            // During the result page's own scan the inner circle keeps a fixed color, and the
            // animators' color is not used.
            if (!firstPageScanning) {
                return circleColor;
            }
            return getResources().getColor(R.color.first_page_scan_inner_circle_color);
        }

        @Override
        public void onCleanProgress(int cleaned) {
            // cleaned runs toward 360, and fraction = 1 - cleaned/360. At cleaned 90 the fraction
            // is 0.75, and both the background and circleColor are blended by colorEvaluator at
            // that fraction. A value past 360 gives a negative fraction, which
            // setBackgroundByFraction ignores.
            long size = resultTrashSize;
            float fraction = 1 - (cleaned / 360.0f);
            int startColor = CircleProgressAnimator.getColorForLevel(activityContext, size, 1);
            int endColor = CircleProgressAnimator.getColorForLevel(activityContext, size, 3);
            setBackgroundByFraction(wholeLayout, fraction, startColor, getResources().getColor(R.color.common_background_blue));
            int color = (Integer) colorEvaluator.evaluate(fraction, endColor, getResources().getColor(R.color.primary_color));
            // A fraction under 0.1 means cleaned is above 324, which ends first-page scanning and
            // hands the inner color back to circleColor.
            if (fraction < 0.1 && firstPageScanning) {
                firstPageScanning = false;
            }
            circleColor = color;
        }

        @Override
        public void onAnimationStart() {

        }

        // Ends a replayed rescan. It hides the path lines, drops queued path messages and closes
        // any stop dialog. It then adds trashSize to the cleaned total and goes to the result page
        // or the completion animation, as the result config says.
        @Override
        public void onRescanFinish() {
            scanPathText.setVisibility(View.GONE);
            scanHeadText.setVisibility(View.GONE);
            removeMessages(R.id.msg_cleaner_home_fake_path);
            if (stopDialog != null) {
                stopDialog.dismiss();
            }
            addTrashStatistic(activityContext, trashSize);
            hasTrash = true;
            if (app.getResultConfig().isResultPageEnabled()) {
                MainActivity.this.enterResultPage();
            } else {
                circleView.stopAnimation();
                showPerfectView();
            }
        }
    };

    /**
     * Looks up and wires every view the flow later uses, and builds the three color animators. It
     * must run before onPageResume, which reads trashCleanLayout, circleView and the text views.
     */
    private void initMainViews() {
        titleBar = TitleBarHelper.create(this, R.id.clean_main_title, R.string.app_name)
                .setRightIcon(R.drawable.menu_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOverflowMenu(v);
                        // Opening the menu clears the badge that the auto-feature check below
                        // turns on.
                        titleBar.showBadge(false);
                    }
                })
                .setSecondRightIcon(R.drawable.main_trigger_ad, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app.getSceneManager().enterScene(AdPlacement.TRIGGER);
                        startActivity(new Intent(MainActivity.this, TriggerActivity.class));
                    }
                });
        if (titleBar != null) {
            // The badge shows while both auto cache and auto memory are off, the same rule that
            // shows the tip view.
            titleBar.showBadge(!FeatureFlags.AUTO_CACHE.isEnabled() && !FeatureFlags.AUTO_MEMORY.isEnabled());
        }
        View settingView = findViewById(R.id.setting_layout);
        menuAnchor = findViewById(R.id.settings);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverflowMenu(menuAnchor);
            }
        });

        bottomButton = (CommonWaveButton) findViewById(R.id.bottom_button);
        bottomButton.setOnClickListener(this);
        wholeLayout = findViewById(R.id.whole_layout);
        wholeLayout.setBackgroundResource(R.drawable.single_result_bg);
        trashCleanLayout = (TrashCleanLayout) findViewById(R.id.trash_clean_layout);
        headerLayout = findViewById(R.id.trash_clean_header_layout);
        scanTopLayout = findViewById(R.id.scan_trash_top_layout);
        circleView = (TrashGreatCircleView) findViewById(R.id.trash_clean_view);
        circleView.setOnClickListener(this);
        scanPathText = (TextView) findViewById(R.id.trash_scanning_content);
        scanHeadText = (TextView) findViewById(R.id.trash_scanning_head);
        homePageScanLayout = findViewById(R.id.home_page_scan);
        homePageScanLayout.setVisibility(View.GONE);
        tipView = (MainPageTipView) findViewById(R.id.main_auto_clean_setting_tips);

        resultList = (ExpandableListView) findViewById(R.id.list);
        // set the default value.
        resultList.setClickable(false);
        resultList.setOnChildClickListener(this);
        resultList.setOnGroupClickListener(this);
        resultList.setFadingEdgeLength(0);
        // These layout params objects are changed in place by shrinkCircle and collapseListToTop
        // and then applied again with setLayoutParams.
        listLayoutParams = (RelativeLayout.LayoutParams) resultList.getLayoutParams();
        headerLayoutParams = headerLayout.getLayoutParams();

        sizeAnimator = new CircleProgressAnimator(CircleProgressAnimator.getColorForLevel(activityContext, 0, 1),
                new CircleProgressAnimator.ValueListener() {
                    @Override
                    public void onValueChanged(int value) {
                        homePageScanLayout.getVisibility();
                    }
                });

        // Each animated level-2 value becomes the circle's shader color.
        shaderAnimator = new CircleProgressAnimator(CircleProgressAnimator.getColorForLevel(activityContext, 0, 2),
                new CircleProgressAnimator.ValueListener() {
                    @Override
                    public void onValueChanged(int value) {
                        circleView.setShaderColor(value);
                    }
                });

        // Each animated level-3 value is stored in circleColor, which getInnerCircleColor returns
        // outside first-page scanning.
        colorAnimator = new CircleProgressAnimator(CircleProgressAnimator.getColorForLevel(activityContext, 0, 3),
                new CircleProgressAnimator.ValueListener() {
                    @Override
                    public void onValueChanged(final int value) {
                        circleColor = value;
                    }
                });

        perfectLayout = findViewById(R.id.lp_loading_card_perfect_rl);
        perfectAnimView = (LottieAnimationView) findViewById(R.id.lp_loading_card_perfect_view);
        perfectAnimView.addAnimatorListener(perfectAnimListener);
    }

    /**
     * Waits 2 s after the completion animation ends, then posts msg_hide_perfect_view, which leads
     * into the clean-finished flow.
     */
    private AnimatorListenerAdapter perfectAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            sendEmptyMessageDelayed(R.id.msg_hide_perfect_view, 2000);
        }
    };

    /**
     * The bottom button runs the main action as a non-home-page action. Any other clicked view,
     * the circle included, opens the function guide with an item chosen by view id and BATTERY as
     * the default.
     */
    @Override
    public void onClick(View view) {
        if (view == bottomButton) {
            bottomButton.stopWave();
            onMainAction(false);
            return;
        }
        FunctionItem name = FunctionItem.BATTERY;
        int vId = view.getId();
        // Each function item opens its normal entry when its check reports ready and its OVER
        // entry otherwise. For example, a CPU that is not ready opens CPUOVER.
        if (vId == R.id.function_item_battery) {
            boolean enabled = FunctionChecker.isReady(activityContext, FunctionItem.BATTERY);
            name = enabled ? FunctionItem.BATTERY : FunctionItem.BATTERYOVER;
        } else if (vId == R.id.function_item_cpu) {
            boolean enabled = FunctionChecker.isCpuReady(activityContext);
            name = enabled ? FunctionItem.CPUCOOL : FunctionItem.CPUOVER;
        } else if (vId == R.id.function_item_booster) {
            boolean enabled = FunctionChecker.isReady(activityContext, FunctionItem.BOOSTEROVER);
            name = enabled ? FunctionItem.BOOSTER : FunctionItem.BOOSTEROVER;
        }
        Intent intent = new Intent(activityContext, FunctionPageGuideActivity.class);
        intent.putExtra(FunctionPageGuideActivity.EXTRA_ITEM, name.toString());
        // Request code 1000 is matched in onActivityResult to show the BACK_HOME interstitial
        // scene on return.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            app.getSceneManager().getScene(AdPlacement.BACK_HOME_INTERSTITIAL).show();
        }
    }

    /**
     * In STATE_SCAN_FINISHED it starts cleaning the selected items. In STATE_RESULT_SHOW, reached
     * from the result card, it shows the scan-finished list or the completion animation. Any other
     * state does nothing.
     */
    public void onMainAction(boolean fromHomePage) {
        if (state == ScanState.STATE_SCAN_FINISHED) {
            interstitialPending = checkInterstitial(fromHomePage);
            AnalyticsEvents.sendEvent(app, "fun", "click", "trash_result_click_btn");
            // A visible list is collapsed first. Its animation end rebuilds the list without
            // cleaned items and hides it.
            if (resultList.getVisibility() == View.VISIBLE) {
                collapseListToTop();
            }
            // trashSize sums only the selected items, while resultTrashSize keeps the full total.
            // Selected items of 10 MB, 5 MB and 1 MB give trashSize 16 MB out of, say, 50 MB.
            final List<TrashItem> itemList = resultAdapter.getSelectedItems();
            resultTrashSize = scanResult.getTotalSize();
            trashSize = 0;
            for (TrashItem item : itemList) {
                trashSize += item.size;
            }
            // The completion callback is empty. The circle animation started by showCleaningUi
            // drives what follows.
            scanTask.clean(new CleanCallback() {
                @Override
                public void onComplete() {

                }
            }, itemList);
            // Read right after clean() returns. An empty result stores 0 as the last clean time,
            // and a non-empty one stores the current time.
            hasTrash = !scanTask.getResult().isEmpty();
            if (hasTrash) {
                ScanPrefs.setLastCleanTime(activityContext, System.currentTimeMillis());
            } else {
                ScanPrefs.setLastCleanTime(activityContext, 0);
            }
            showCleaningUi();
        } else if (state == ScanState.STATE_RESULT_SHOW) {
            // Without trash, the list margin, cards and animators go back to their starting
            // values. A total of 0 or less then shows the completion animation, and a larger total
            // shows the scan-finished list.
            if (!hasTrash) {
                listLayoutParams.topMargin = this.getResources().getDimensionPixelSize(
                        R.dimen.trash_clean_list_margintop);
                resultList.setLayoutParams(listLayoutParams);
                springRope.setVisibility(View.GONE);
                if (multiCardLayout != null) {
                    multiCardLayout.setVisibility(View.INVISIBLE);
                }
                if (singleCardLayout != null) {
                    singleCardLayout.setVisibility(View.INVISIBLE);
                }
                circleView.stopAnimation();
                if (!firstPageScanning) {
                    sizeAnimator.jumpTo(CircleProgressAnimator.getColorForLevel(activityContext, 0, 1));
                }
                shaderAnimator.jumpTo(CircleProgressAnimator.getColorForLevel(activityContext, 0, 2));
                colorAnimator.jumpTo(CircleProgressAnimator.getColorForLevel(activityContext, 0, 3));
                long size = 0;
                if (scanResult != null) {
                    size = scanResult.getTotalSize();
                }
                if (size <= 0) {
                    circleView.stopAnimation();
                    showPerfectView();
                } else {
                    showScanFinishedUi();
                }
            } else {
                // With trash already found, both sizes are zeroed before the completion animation,
                // so onBindViews will show the no-trash title.
                resultTrashSize = 0;
                trashSize = 0;
                circleView.stopAnimation();
                showPerfectView();
            }
        }
    }

    /**
     * Moves to STATE_PERFECT_SHOW, in which back presses are ignored, and plays the completion
     * animation. The asset loads on the first call only. If the composition comes back null
     * nothing plays, so no end callback posts msg_hide_perfect_view.
     */
    private void showPerfectView() {
        state = ScanState.STATE_PERFECT_SHOW;
        // Passes true to checkInterstitial, so nothing is flagged as pending while the result page
        // is enabled.
        interstitialPending = shouldShowInterstitial();
        trashCleanLayout.setVisibility(View.GONE);
        homePageScanLayout.setVisibility(View.GONE);
        perfectLayout.setVisibility(View.VISIBLE);
        if (perfectAnimLoaded) {
            // Rewinds to progress 0 before playing, so a repeat show starts from the first frame.
            perfectAnimView.cancelAnimation();
            perfectAnimView.setProgress(0f);
            perfectAnimView.playAnimation();
        } else {
            perfectAnimView.setImageAssetsFolder("ani/images/function_complete");
            LottieComposition.Factory.fromAssetFileName(app, "ani/function_complete.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    if (composition != null) {
                        perfectAnimLoaded = true;
                        perfectAnimView.setComposition(composition);
                        perfectAnimView.playAnimation();
                    }
                }
            });
        }
    }

    /**
     * Only starts loading the BACK_HOME interstitial, on the UI thread.
     */
    @Override
    public void onShowInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.getAdManager().getAdLoader().loadAd(AdPlacement.BACK_HOME_INTERSTITIAL);
            }
        });
    }

    /**
     * Sets STATE_SCANNING first, because onScanProgress drops updates in any other state. It then
     * puts the circle at 0 progress and the animators at their size-0 colors, and disables the
     * button until the scan ends.
     */
    private void showScanningUi() {
        state = ScanState.STATE_SCANNING;
        trashCleanLayout.setIsScanFinished(false);
        sizeAnimator.jumpTo(CircleProgressAnimator.getColorForLevel(activityContext, 0, 1));
        shaderAnimator.jumpTo(CircleProgressAnimator.getColorForLevel(activityContext, 0, 2));
        colorAnimator.jumpTo(CircleProgressAnimator.getColorForLevel(activityContext, 0, 3));
        circleView.setProgressLength(0);
        circleView.startScanAnimation();
        bottomButton.setEnabled(false);
        bottomButton.setText(R.string.trash_scanning);
        bottomButton.setVisibility(View.VISIBLE);
        scanPathText.setVisibility(View.VISIBLE);
        scanHeadText.setVisibility(View.VISIBLE);
    }

    /**
     * A total of 0 or less, which includes a null summary, goes straight to the completion
     * animation. Otherwise this sets STATE_SCAN_FINISHED, fills the circle, shows the size, turns
     * on the wave button and shows the list while the circle shrinks.
     */
    private void showScanFinishedUi() {
        long size = 0;
        if (scanResult != null) {
            size = scanResult.getTotalSize();
        }
        if (size <= 0) {
            circleView.stopAnimation();
            showPerfectView();
            return;
        }
        state = ScanState.STATE_SCAN_FINISHED;
        trashCleanLayout.setIsScanFinished(true);
        // 360 fills the whole circle, the end point of the scan progress.
        circleView.setProgressLength(360);
        updateAnimators(size);
        trashCleanLayout.setTrashSize(size);
        circleView.setTrashSize(size);
        circleView.invalidate();
        bottomButton.setText(R.string.cleanmaster_notification_button);
        bottomButton.setEnabled(true);
        bottomButton.startWave();
        scanPathText.setVisibility(View.GONE);
        scanHeadText.setVisibility(View.GONE);
        resultList.setClickable(true);

        if (stopDialog != null) {
            stopDialog.dismiss();
        }

        // Groups whose class is LargeFileTrash or VideoTrash start collapsed and all others start
        // expanded. Group 0 is then always expanded, even when it is one of those two.
        for (Map.Entry<String, Integer> entry : groupIndexMap.entrySet()) {
            String entryName = entry.getKey();
            int forGroup = entry.getValue();
            if (entryName.equals(LargeFileTrash.class.getSimpleName())
                    || entryName.equals(VideoTrash.class.getSimpleName())) {
                resultList.collapseGroup(forGroup);
            } else {
                resultList.expandGroup(forGroup);
            }
        }
        // groupIndexMap has no entries when there are no groups, and group 0 is only opened when
        // it exists.
        if (!groupIndexMap.isEmpty() && !resultList.isGroupExpanded(0)) {
            resultList.expandGroup(0);
        }
        resultList.setVisibility(View.VISIBLE);
        shrinkCircle();
        // The storage request is skipped while a splash ad is up. The splash-closed message makes
        // it instead.
        if (!splashAdShown) {
            requestRuntimePermissions(new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            });
        }
    }

    /**
     * Brings the circle back, which shrinkCircle left GONE, and sets STATE_CLEANING. The clean
     * animation then reports through onCleanProgress and onCleanAnimationFinish.
     */
    private void showCleaningUi() {
        circleView.setVisibility(View.VISIBLE);
        scanTopLayout.setVisibility(View.GONE);
        state = ScanState.STATE_CLEANING;
        trashCleanLayout.setIsCleaning(true);
        bottomButton.setEnabled(false);
        bottomButton.setText(R.string.trash_cleanning);
        circleView.setTrashSize(trashSize);
        // 2 is used for a normal clean, and the stop dialog's OK passes 360 instead.
        circleView.setCleanSpeed(2);
        circleView.startClean(circleAnimListener);
    }

    /**
     * Reached from the clean animation's end, from the stop dialog's OK and after the completion
     * animation. Each path adds trashSize to the stored cleaned total and enters the result page.
     */
    private void showCleanFinishedUi() {
        trashCleanLayout.setIsCleaning(false);
        circleView.setProgressLength(360);
        circleView.postInvalidate();
        bottomButton.setEnabled(true);
        bottomButton.setText(R.string.trash_scan_finish);
        scanPathText.setVisibility(View.GONE);
        scanHeadText.setVisibility(View.GONE);
        if (stopDialog != null) {
            stopDialog.dismiss();
        }
        addTrashStatistic(this, trashSize);
        firstPageScanning = false;
        enterResultPage();
        // Shows the interstitial at once if getAd returns one. Otherwise the hide-perfect-view
        // handler may try again 1 s later.
        InterstitialAd interstitialAd = (InterstitialAd) app.getAdManager().getAdLoader().getAd(AdPlacement.HOME_TRASH_INTERSTITIAL);
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void onPermissionRequestRetry() {
        super.onPermissionRequestRetry();
        requestRuntimePermissions(new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        });
    }

    /**
     * Drops updates unless state is STATE_SCANNING, checked before posting, so late calls after a
     * cancel or finish are ignored. Path, progress and size are captured as finals for the UI
     * runnable.
     */
    @Override
    public void onScanProgress(final String path, final int progress, final long size) {
        if (state != ScanState.STATE_SCANNING) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    scanPathText.setText(getResources().getString(R.string.trash_scanning_path, path));
                }
                if (progress != lastScanProgress) {
                    // Percent becomes degrees with integer math. 45 gives 45*360/100 = 162, and 33
                    // gives 11880/100 = 118.
                    circleView.setProgressLength(progress * 360 / 100);
                    lastScanProgress = progress;
                }
                if (size != lastTrashSize) {
                    circleView.setTrashSize(size);
                    circleView.invalidate();
                    trashCleanLayout.setTrashSize(size);
                    updateAnimators(size);
                    lastTrashSize = size;
                }
            }
        });
    }

    /**
     * Moves each animator to the color for this size's level. sizeAnimator is left alone during
     * first-page scanning, as in onMainAction.
     */
    private void updateAnimators(long size) {
        if (!firstPageScanning) {
            sizeAnimator.animateTo(CircleProgressAnimator.getColorForLevel(activityContext, size, 1));
        }
        shaderAnimator.animateTo(CircleProgressAnimator.getColorForLevel(activityContext, size, 2));
        colorAnimator.animateTo(CircleProgressAnimator.getColorForLevel(activityContext, size, 3));
    }

    private void setBackgroundByFraction(View view, float fraction, int startColor, int endColor) {
        // Fractions outside 0 to 1 and a null view leave the background unchanged.
        if (!(fraction > 1.0F) && !(fraction < 0.0F) && view != null) {
            view.setBackgroundColor((Integer) colorEvaluator.evaluate(fraction, startColor, endColor));
        }
    }

    /**
     * Runs for both finished and cancelled scans. It notifies with the trash size if the app is in
     * the background, then builds the summary. Even a null summary ends in the finished UI or the
     * completion animation on the UI thread.
     */
    @Override
    public void onScanFinished() {
        ScanResult result = scanTask.getResult();
        CleanNotifier.getInstance(getApplicationContext())
                .notifyIfBackground(getApplicationContext(), 2, result.getTrashSize());
        scanResult = TrashSummary.from(result);
        if (scanResult != null) {
            scanStartTime = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultAdapter = createAdapter(scanResult.getGroups());
                    resultList.setAdapter(resultAdapter);
                    // Integer division by 1024, so any total under 1024 bytes counts as no trash
                    // here. With 900 bytes, an enabled result page still gets showScanFinishedUi,
                    // which lists the items because 900 is above 0.
                    if (scanResult.getTotalSize() / 1024L <= 0L) {
                        if (app.getResultConfig().isResultPageEnabled()) {
                            showScanFinishedUi();
                        } else {
                            circleView.stopAnimation();
                            showPerfectView();
                        }
                    } else {
                        showScanFinishedUi();
                        // pendingTimeMillis is recorded only when the scan found at least 1024
                        // bytes.
                        pendingTimeMillis = System.currentTimeMillis();
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (app.getResultConfig().isResultPageEnabled()) {
                        showScanFinishedUi();
                    } else {
                        circleView.stopAnimation();
                        showPerfectView();
                    }
                }
            });
        }
    }

    private boolean shouldShowInterstitial() {
        return checkInterstitial(true);
    }

    /**
     * Always preloads the completed-page placement. From the home page with the result page
     * enabled it returns false without loading the interstitial. Otherwise it returns whatever
     * loadAd returns for that interstitial.
     */
    private boolean checkInterstitial(boolean fromHomePage) {
        // The result page's loading-ad card shows its ad once loaded: it loads while the clean runs.
        app.getAdManager().getPreloader().preload(AdPlacement.HOME_TRASH_COMPLETED);
        if (fromHomePage && app.getResultConfig().isResultPageEnabled()) {
            return false;
        }
        return app.getAdManager().getAdLoader().loadAd(AdPlacement.HOME_TRASH_INTERSTITIAL);
    }

    // shrinks the circle and moves the result list up under the header
    void shrinkCircle() {
        // Captured before scaling starts, since each update works from the starting margin and the
        // full circle height.
        final int startTopMargin = listLayoutParams.topMargin;
        final int circleHeight = circleView.getHeight();
        trashCleanLayout.shrink();
        AnimationHelper.animateScale(activityContext, circleView, 500L, null, 0, 1.0F, 0.5F,
                new AnimationHelper.UpdateListener() {
                    @Override
                    public void onUpdate(float value) {
                        // Scale goes from 1.0 to 0.5 over 500 ms. With a 400 px circle, value 0.5
                        // gives an offset of 200, so a 600 px margin becomes 400, but never less
                        // than explansion_margin_top.
                        int offset = (int) ((1.0F - value) * circleHeight);
                        float top = startTopMargin - offset;
                        float minTop = getResources().getDimensionPixelSize(R.dimen.explansion_margin_top);
                        float newTop = top <= minTop ? minTop : top;
                        // The header height and the list's top margin are set to the same value,
                        // so the list stays just under the header.
                        int topMargin = headerLayoutParams.height = (int) newTop;
                        headerLayout.setLayoutParams(headerLayoutParams);
                        listLayoutParams.topMargin = topMargin;
                        resultList.setLayoutParams(listLayoutParams);
                        trashCleanLayout.updateListLayout(listLayoutParams, false);
                    }
                }, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The circle is hidden as scaling starts and the scan header shows in its
                        // place.
                        circleView.setVisibility(View.INVISIBLE);
                        scanTopLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The bottom button becomes clickable only once shrinking ends, and the
                        // circle goes GONE until showCleaningUi shows it again.
                        bottomButton.setClickable(true);
                        trashCleanLayout.setIsScanFinished(true);
                        circleView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Grows the circle back and moves the list down as the clean begins. When the animation ends,
     * the list is rebuilt without cleaned items and hidden.
     */
    private void collapseListToTop() {
        trashCleanLayout.updateListLayout(null, true);
        float startValue;
        // A circle already shrunk to nothing grows from 0. Otherwise it resumes from the half size
        // that shrinkCircle leaves it at.
        if (trashCleanLayout.isShrink()) {
            startValue = 0.0F;
        } else {
            startValue = 0.5F;
        }
        final int circleHeight = circleView.getHeight();
        final int maxTop = getResources().getDimensionPixelSize(R.dimen.trash_clean_list_margintop);
        trashCleanLayout.setListMarginTop(maxTop);
        if (resultList.getVisibility() == View.VISIBLE) {
            // Saved only while the list is visible. Otherwise the margin saved by an earlier call
            // is reused.
            savedListTopMargin = listLayoutParams.topMargin;
        }
        // A final copy of the start value for use inside the update listener.
        final float fromValue = startValue;
        AnimationHelper.createScaleAnimation(activityContext, circleView, 500L, null, 0, startValue, 1.0F,
                new AnimationHelper.UpdateListener() {
                    @Override
                    public void onUpdate(float value) {
                        if (resultList.getVisibility() == View.VISIBLE) {
                            // This reverses shrinkCircle: the list moves down by (value - fromValue)
                            // * circleHeight, capped at trash_clean_list_margintop. From 0.5 to
                            // 1.0 with a 400 px circle, that is +200 px.
                            int offset = (int) ((value - fromValue) * circleHeight);
                            float top = savedListTopMargin + offset;
                            float newTop = top >= maxTop ? maxTop : top;
                            int topMargin = headerLayoutParams.height = (int) newTop;
                            headerLayout.setLayoutParams(headerLayoutParams);
                            listLayoutParams.topMargin = topMargin;
                            resultList.setLayoutParams(listLayoutParams);
                        }
                    }
                }).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The list is rebuilt from the scanner result before it is hidden, so a
                        // later showScanFinishedUi shows only items that were not cleaned.
                        refreshResultList();
                        trashCleanLayout.setIsShrink(false);
                        resultList.setVisibility(View.GONE);
                        bottomButton.setClickable(true);
                    }
                });
    }

    /**
     * Does nothing when no scan has run. Otherwise it removes cleaned items from the scanner
     * result, builds a new summary and binds a new adapter, which also rebuilds groupIndexMap.
     */
    private void refreshResultList() {
        if (scanTask == null) {
            return;
        }
        ScanResult result = scanTask.getResult();
        result.removeCleanedItems();
        scanResult = TrashSummary.from(result);
        if (scanResult != null) {
            resultAdapter = createAdapter(scanResult.getGroups());
            resultList.setAdapter(resultAdapter);
        }
    }

    protected TrashListAdapter createAdapter(List<TrashGroup> groups) {
        // Cleared first, so groups from an earlier result can't keep stale indexes.
        groupIndexMap.clear();
        for (int i = 0; i < groups.size(); i++) {
            // Keys are class simple names, which showScanFinishedUi compares against LargeFileTrash and
            // VideoTrash.
            groupIndexMap.put(groups.get(i).getClass().getSimpleName(), i);
        }
        // This activity is passed in twice, as a listener and as the adapter callback that
        // receives onSelectionChanged.
        return new TrashListAdapter(activityContext, groups, this, this, resultList);
    }

    /**
     * Treated as finished, so whatever was found before cancelling is shown.
     */
    @Override
    public void onScanCancelled() {
        onScanFinished();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Item details open only outside scanning and cleaning. Returning false leaves the click
        // to the list's default handling.
        if (state != ScanState.STATE_SCANNING && state != ScanState.STATE_CLEANING) {
            showItemDetailDialog(((TrashListAdapter) parent.getExpandableListAdapter())
                    .getGroupList().get(groupPosition).getChildren().get(childPosition));
        }
        return false;
    }

    /**
     * Shows APK, residual and app-cache items with their name, path, size and last-modified date.
     * Other item types, and cache items of any other type or class, show nothing.
     */
    private void showItemDetailDialog(ListItem listItem) {
        ConfirmDialog dialog = new ConfirmDialog(activityContext);
        View view = LayoutInflater.from(this).inflate(R.layout.common_dialog_message, null);
        dialog.setContentView(view);
        dialog.setOkButton(R.string.common_ok, null);
        TextView messageText = (TextView) view.findViewById(R.id.message);
        TextView pathText = (TextView) view.findViewById(R.id.message_path);
        TextView sizeText = (TextView) view.findViewById(R.id.message_size);
        TextView timeText = (TextView) view.findViewById(R.id.message_time);
        if (listItem instanceof ApkTrash.Item) {
            ApkTrash.Item item = (ApkTrash.Item) listItem;
            dialog.setTitle(R.string.useless_apk_trash_item);
            messageText.setText(Html.fromHtml(getString(R.string.trash_clean_apk_dialog_message, item.getName())));
            pathText.setText(Html.fromHtml(getString(R.string.trash_clean_path, item.apkInfo.path)));
            sizeText.setText(Html.fromHtml(getString(R.string.trash_clean_size, SizeFormatter.format(item.trashItem.size))));
            File file = new File(item.apkInfo.path);
            // File.lastModified returns 0 for a missing file, which formats as the 1970 epoch date
            // in the device's time zone.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified()));
            timeText.setText(Html.fromHtml(getString(R.string.trash_clean_date, date)));
            dialog.show();
        } else if (listItem instanceof ResidualTrash.Item) {
            ResidualTrash.Item item = (ResidualTrash.Item) listItem;
            dialog.setTitle(R.string.residual_uninstall_trash_item);
            messageText.setText(Html.fromHtml(activityContext.getString(R.string.trash_clean_app_residual_dialog_message, item.getName())));
            sizeText.setText(Html.fromHtml(getString(R.string.trash_clean_size, SizeFormatter.format(item.getTotalSize()))));
            pathText.setText(Html.fromHtml(getString(R.string.trash_clean_path, item.trashItem.path)));
            File file = new File(item.trashItem.path);
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified()));
            timeText.setText(Html.fromHtml(getString(R.string.trash_clean_date, date)));
            dialog.show();
        } else if (listItem instanceof CacheItem) {
            TrashItem trashItem = ((CacheItem) listItem).trashItem;
            if (trashItem.type == FileCategory.APP_TRASH_FILE && trashItem instanceof CacheTrashItem) {
                CacheTrashItem cacheItem = (CacheTrashItem) trashItem;
                dialog.setTitle(R.string.cache_trash_item);
                messageText.setText(Html.fromHtml(getString(R.string.trash_clean_app_cache_dialog_content,
                        cacheItem.appName, cacheItem.cacheName)));
                sizeText.setText(Html.fromHtml(getString(R.string.trash_clean_size, SizeFormatter.format(cacheItem.size))));
                pathText.setText(Html.fromHtml(getString(R.string.trash_clean_path, cacheItem.path)));
                File file = new File(cacheItem.path);
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified()));
                timeText.setText(Html.fromHtml(getString(R.string.trash_clean_date, date)));
                dialog.show();
            }
        }
    }

    /**
     * Toggles the group itself. Returning true marks the click as handled, so the list does not
     * toggle it a second time.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (resultList.isGroupExpanded(groupPosition)) {
            resultList.collapseGroup(groupPosition);
        } else {
            resultList.expandGroup(groupPosition);
        }
        return true;
    }

    /**
     * Ignored while scanning. Elsewhere the sizes come from the summary, or 0 when there is none.
     * The button is enabled and waving only when more than 0 bytes are selected, and a 0 selection
     * fills the button text with an empty string.
     */
    @Override
    public void onSelectionChanged() {
        if (state != ScanState.STATE_SCANNING) {
            long totalSize;
            if (scanResult != null) {
                totalSize = scanResult.getTotalSize();
            } else {
                totalSize = 0;
            }
            long selectedSize;
            if (scanResult != null) {
                selectedSize = scanResult.getSelectedSize();
            } else {
                selectedSize = 0;
            }
            boolean hasSelection = selectedSize > 0;
            String sizeStr = SizeFormatter.format(selectedSize);
            trashCleanLayout.setTrashSize(totalSize);
            circleView.setTrashSize(totalSize);
            circleView.invalidate();
            bottomButton.setText(getString(R.string.trash_clean_oneshot, !hasSelection ? "" : sizeStr));
            bottomButton.setEnabled(hasSelection);
            if (hasSelection) {
                bottomButton.startWave();
            } else {
                bottomButton.stopWave();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the result page is still entering or the completion animation
        // plays.
        if (state == ScanState.STATE_RESULT_ENTERING) {
            return;
        }
        if (state == ScanState.STATE_PERFECT_SHOW) {
            return;
        }
        // Outside scanning and cleaning, which includes a null state before the first resume, back
        // is handled by handleBack.
        if (state != ScanState.STATE_SCANNING && state != ScanState.STATE_CLEANING) {
            handleBack();
            return;
        }
        // The dialog is built again unless it is up, so its title and message fit the state.
        if (stopDialog == null || !stopDialog.isShowing()) {
            stopDialog = new ConfirmDialog(activityContext);
            String content = "";
            String title = "";
            if (state == ScanState.STATE_CLEANING) {
                title = getString(R.string.trash_clean_stopped_dialog_title);
                content = getString(R.string.trash_clean_stopped_dialog_content);
            } else if (state == ScanState.STATE_SCANNING) {
                title = getString(R.string.trash_scan_stopped_dialog_title);
                content = getString(R.string.trash_scan_stopped_dialog_content);
            }
            stopDialog.setTitleText(title);
            stopDialog.setImage(R.drawable.common_residua);
            stopDialog.setMessage(content);
            stopDialog.setOkButton(0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stopDialog != null) {
                        stopDialog.dismiss();
                    }
                    AnalyticsEvents.sendEvent(app, "fun", "click", "stop_dialog_ok");
                    // OK while cleaning finishes the clean UI at once at clean speed 360. OK while
                    // scanning cancels the task, which onScanCancelled treats as a finished scan.
                    if (state == ScanState.STATE_CLEANING) {
                        circleView.setCleanSpeed(360);
                        showCleanFinishedUi();
                        sizeAnimator.animateTo(CircleProgressAnimator.getColorForLevel(activityContext, 0, 1));
                        sizeAnimator.cancel();
                    } else if (state == ScanState.STATE_SCANNING && scanTask != null) {
                        scanTask.cancel(true);
                    }
                }
            });
            stopDialog.setCancelButton(0, null);
        }
        if (stopDialog != null) {
            stopDialog.show();
        }
    }

    /**
     * On the home scan layout it tries to finish, and if that succeeds it hides the card, disables
     * the result page and may log the exit. From the scan list or result page it returns to the
     * home layout and leaves the completed-page ad scene.
     */
    private void handleBack() {
        if (homePageScanLayout.getVisibility() == View.VISIBLE) {
            if (tryFinish()) {
                if (resultPageCard != null) {
                    resultPageCard.hide();
                }
                app.getResultConfig().setResultPageEnabled(false);
                if (resultEntered) {
                    AnalyticsEvents.sendEvent(app, "fun", "finish", "application_trash_result");
                }
            }
        } else if (state == ScanState.STATE_SCAN_FINISHED || state == ScanState.STATE_RESULT_SHOW || isResultVisible()) {
            // Passes false, so showResultPage shows the BACK_HOME interstitial scene.
            showResultPage(false);
            app.getSceneManager().exitScene(AdPlacement.HOME_TRASH_COMPLETED);
            if (state == ScanState.STATE_SCAN_FINISHED) {
                AnalyticsEvents.sendEvent(app, "fun", "show", "home_from_trash_result");
            }
        }
    }

    /**
     * Adds to the stored running total of cleaned bytes. It is called when a clean finishes and
     * when a replayed rescan ends.
     */
    private void addTrashStatistic(Context context, long size) {
        ScanPrefs.setTotalCleanedSize(context, ScanPrefs.getTotalCleanedSize(context) + size);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A source stored at launch is kept. For example, a launch with 3 followed by an intent
        // with 4 keeps 3, which cancels the notification again.
        if (intent != null && fromSource <= 0) {
            fromSource = intent.getIntExtra(EXTRA_CLEANMASTER_ENTRY_FROM, 0);
        }
        checkIntentSource();
        if (fromSource == 3 || fromSource == 4) {
            CleanNotifier.getInstance(CleanApplication.getInstance()).cancelNotification();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stopDialog != null) {
            if (stopDialog.isShowing()) {
                stopDialog.dismiss();
            }
            stopDialog = null;
        }
        // Cancels what refreshAsync started in onPrepareData.
        ProcessSorter.getInstance().cancelPending();
    }

    private void enterResultPage() {
        // STATE_RESULT_ENTERING lasts until onPageEntered, and back is ignored until then.
        state = ScanState.STATE_RESULT_ENTERING;
        resultEntered = true;
        AnalyticsEvents.sendEvent(app, "fun", "show", "trash_result");
        // getPageType always returns MultiCardPage here, so the animated multi-card result is
        // shown.
        switch (getPageType()) {
            case MultiCardPage:
                showResultAnimated();
                break;
            case SingleCardPage:
                showSinglePage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationFinished(CategoryResult parent, long size) {

    }

    /**
     * Ends STATE_RESULT_ENTERING, so back presses and RESULT_SHOW checks take effect again.
     */
    @Override
    public void onPageEntered() {
        state = ScanState.STATE_RESULT_SHOW;
    }

    @Override
    public void onBindViews() {
        // Trash left after this clean. A 50 MB total with 16 MB cleaned stores 34 MB as the last
        // trash size, and a 0 total shows the no-trash title.
        long newSize = resultTrashSize - trashSize;
        switch (getPageType()) {
            case MultiCardPage:
                if (resultTrashSize > 0) {
                    multiCardLayout.setHeadTitle(
                            Html.fromHtml(getString(R.string.header_title, SizeFormatter.format(trashSize))));
                } else {
                    multiCardLayout.setHeadTitle(getString(R.string.scan_end_no_trash));
                }
                break;
            case SingleCardPage:
                if (resultTrashSize > 0) {
                    String[] t = SizeFormatter.formatParts(trashSize);
                    singleCardLayout.setDisplayResult(t[0], t[1]);
                } else {
                    singleCardLayout.setDisplayResult("", getString(R.string.scan_end_no_trash));
                }
                break;
            default:
                break;
        }
        ScanPrefs.setLastTrashSize(CleanApplication.getInstance(), newSize);
    }

    /**
     * Puts the size animator back to its size-0 color and hides the trash layout while the result
     * page is up.
     */
    @Override
    public void onBindData() {
        sizeAnimator.jumpTo(CircleProgressAnimator.getColorForLevel(activityContext, 0, 1));
        trashCleanLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPrepareAnimation() {
        // Saves whether the last clean found trash before the page animates.
        PrefsHelper.setHasTrash(hasTrash);
    }

    @Override
    public TrashCleanListener createCleanListener() {
        return resultPageListener;
    }

    @Override
    public AdPlacement createCardSource() {
        return AdPlacement.HOME_TRASH_COMPLETED;
    }

    @Override
    public ResultSingleActivity.PageType getPageType() {
        return ResultSingleActivity.PageType.MultiCardPage;
    }

    private void onSetupDone() {

    }

    /**
     * The result page's clean trigger. It shows the trash layout with an animation, then runs
     * onMainAction(true), which the card trigger has already put in STATE_RESULT_SHOW.
     */
    private TrashCleanListener resultPageListener = new TrashCleanListener() {

        @Override
        public void onClean() {
            AnimationHelper.showWithAnimation(trashCleanLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    trashCleanLayout.clearAnimation();
                    trashCleanLayout.setVisibility(View.VISIBLE);
                    headTitle.setVisibility(View.GONE);
                    MainActivity.this.onMainAction(true);
                    pendingTimeMillis = System.currentTimeMillis();
                }
            });
        }
    };

    /**
     * Replaces any old cards with the home layout and a new result card, and sends function-item
     * clicks to onClick. It requests overlay permission 1 s later and shows the BACK_HOME
     * interstitial unless called from the home page.
     */
    private void showResultPage(boolean fromHomePage) {
        if (!fromHomePage) {
            app.getSceneManager().getScene(AdPlacement.BACK_HOME_INTERSTITIAL).show();
        }
        // Set first, so the animators and inner color stay fixed while the card's scan plays.
        firstPageScanning = true;
        removeOldCards();
        onBindData();
        // Only a just-finished scan stores its total as the last trash size here. Otherwise
        // onBindViews stores the post-clean size.
        if (state == ScanState.STATE_SCAN_FINISHED) {
            long size = 0;
            if (scanResult != null) {
                size = scanResult.getTotalSize();
            }
            ScanPrefs.setLastTrashSize(CleanApplication.getInstance(), size);
        }
        headTitle.setVisibility(View.INVISIBLE);
        homePageScanLayout.setVisibility(View.VISIBLE);
        homePageScanLayout.setClickable(true);
        updateTipVisibility();
        // Tapping through the card disables the result page, marks the result as shown, and runs
        // onMainAction(true) through onClean.
        resultPageCard = new ResultPageController(wholeLayout, this, new Trigger() {
            @Override
            public void fire() {
                app.getResultConfig().setResultPageEnabled(false);
                homePageScanLayout.setClickable(false);
                resultPageCard.hide();
                state = ScanState.STATE_RESULT_SHOW;
                createCleanListener().onClean();
            }
        });
        resultPageCard.setTheme(hasTrash ? ColorTheme.BLUE : ColorTheme.YELLOW);
        // The argument is true for every state except STATE_SCAN_FINISHED.
        resultPageCard.show(state != ScanState.STATE_SCAN_FINISHED);

        wholeLayout.findViewById(R.id.function_item_battery).setOnClickListener(this);
        wholeLayout.findViewById(R.id.function_item_cpu).setOnClickListener(this);
        wholeLayout.findViewById(R.id.function_item_booster).setOnClickListener(this);
        sendEmptyMessageDelayed(R.id.msg_func_request_overlay_permission, 1000);
    }

    /**
     * Hides both card layouts and drops their references. onMainAction checks them for null before
     * use.
     */
    private void removeOldCards() {
        if (multiCardLayout != null) {
            multiCardLayout.setVisibility(View.GONE);
            multiCardLayout = null;
        }
        if (singleCardLayout != null) {
            singleCardLayout.setVisibility(View.GONE);
            singleCardLayout = null;
        }
    }

    /**
     * For CPU, battery and booster, each ready check picks the normal icon or the OVER icon, and a
     * failed check is recorded as abnormal. The booster check asks about BOOSTEROVER, the same
     * item onClick passes.
     */
    public void updateFunctionIcons() {
        boolean status = FunctionChecker.isCpuReady(activityContext);
        ImageView cIcon = ((ImageView) findViewById(R.id.cpu_icon));
        cIcon.setImageResource(status ? R.drawable.function_item_cpu : R.drawable.function_cpu_over);
        if (!status) {
            FunctionChecker.recordAbnormal(activityContext, FunctionItem.CPUOVER);
        }

        status = FunctionChecker.isReady(activityContext, FunctionItem.BATTERY);
        ImageView bIcon = ((ImageView) findViewById(R.id.battery_icon));
        bIcon.setImageResource(status ? R.drawable.function_item_battery : R.drawable.function_battery_over);
        if (!status) {
            FunctionChecker.recordAbnormal(activityContext, FunctionItem.BATTERYOVER);
        }

        status = FunctionChecker.isReady(activityContext, FunctionItem.BOOSTEROVER);
        ImageView ptIcon = ((ImageView) findViewById(R.id.booster_icon));
        ptIcon.setImageResource(status ? R.drawable.function_item_booster : R.drawable.function_item_booster_over);
        if (!status) {
            FunctionChecker.recordAbnormal(activityContext, FunctionItem.BOOSTEROVER);
        }
    }

    /**
     * Who sets each value: showScanningUi and showScanFinishedUi, showCleaningUi, onPageEntered
     * and the card trigger for RESULT_SHOW, onPageResume for FAKE_RESCAN, enterResultPage and
     * showPerfectView. The field is null before any of them runs.
     */
    public enum ScanState {
        STATE_SCANNING,
        STATE_SCAN_FINISHED,
        STATE_CLEANING,
        STATE_RESULT_SHOW,
        STATE_FAKE_RESCAN,
        STATE_RESULT_ENTERING,
        STATE_PERFECT_SHOW
    }
}
