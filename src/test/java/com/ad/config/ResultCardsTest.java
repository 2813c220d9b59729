/*
 * Robolectric tests of the cards a result page shows after a clean or a function run, on a tall
 * h1200dp screen so more card rows are laid out at once. boostResult opens a BOOSTEROVER guide
 * page, which has nothing to kill, and runs it to its result. card finds a title on screen and
 * climbs to the ListView row that holds it. tap clicks that row's button if the button has a
 * listener, otherwise the row itself. Each card test taps a card, checks the flag, toggle or pref
 * it writes, and checks that the card is gone from the same page and from a newly built one. The
 * last test reads CardRegistry's keys directly to show which stores decide each card.
 */
package com.ad.config;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.activity.FunctionPageGuideActivity;
import com.tools.cleanmaster.ui.activity.ImageBucketActivity;
import com.tools.cleanmaster.ui.activity.MainActivity;
import com.tools.cleanmaster.ui.activity.VideoLargeFileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result page's cards after a clean: which show, and what each tap does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class, qualifiers = "h1200dp")
public class ResultCardsTest {

    /**
     * Set in setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // No fake apps run, so the boost pages in these tests have nothing to kill.
        RunningApps.reset();
    }

    /** The user first started the app two days ago. */
    private void activeUser() {
        // 2 * 24 * 3600 * 1000 is 172,800,000 ms, two days before now. The swipe test shows the
        // swipe card stays hidden without this.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                .putLong("first_start", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
    }

    /** The result page after a memory boost ("already optimised" run: nothing to kill). */
    private Activity boostResult() {
        // BOOSTEROVER is the already-optimised run, which reaches the result cards without a tap.
        Intent intent = new Intent(app, FunctionPageGuideActivity.class).putExtra("item_extea", "BOOSTEROVER");
        Activity page = Robolectric.buildActivity(FunctionPageGuideActivity.class, intent).setup().get();
        // Three seconds of looper time for the page to reach its result cards.
        RunningApps.run(3000);
        return page;
    }

    /** The card (list row) whose title is shown, or null. */
    private static View card(Activity page, String title) {
        // Returns null when the title is not on screen; otherwise climbs to the ListView's direct
        // child, the card row that holds the title.
        View view = RunningApps.find(page.getWindow().getDecorView(), title);
        while (view != null && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Resolves the string resource first, so matching is against the shown text.
     */
    private View card(Activity page, int title) {
        return card(page, app.getString(title));
    }

    private void tap(Activity page, int title) {
        View card = card(page, title);
        // Looks for the button label only inside this card, so another card's button is never hit.
        View button = RunningApps.find(card, app.getString(R.string.screen_card_btn_txt));
        // a tap on a label without its own listener reaches the card
        (button != null && button.hasOnClickListeners() ? button : card).performClick();
        // Half a second of looper time for the click's work, such as toasts and list updates.
        RunningApps.run(500);
    }

    /**
     * Sets the length without writing bytes, after creating any missing parent directories.
     */
    private static void write(File file, long size) throws Exception {
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(size);
        out.close();
    }

    @Test
    public void afterAJunkCleanTheTrashAndMediaCardsShowAndAct() throws Exception {
        // Three files: an apk, a large binary and one camera photo, all found by the junk scan.
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Download/old.apk"), 20000);
        // 12 << 20 bytes is 12 MiB, which matches the "12.0 MB of junk can still be cleaned" the
        // trash card is expected to show.
        write(new File(root, "Download/big.bin"), 12 << 20);
        write(new File(root, "DCIM/Camera/p1.jpg"), 9000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView button = (TextView) main.findViewById(R.id.bottom_button);
        String clean = app.getString(R.string.cleanmaster_notification_button);
        // Waits up to 100 steps of 300 ms, 30 s of looper time, for the button to be enabled and
        // show the clean label. If it never does, the click below goes ahead anyway.
        for (int i = 0; i < 100 && !(button.isEnabled() && clean.contentEquals(button.getText())); i++) {
            RunningApps.run(300);
        }
        button.performClick();
        // Ten seconds for the clean and for the result cards to appear.
        RunningApps.run(10000);
        // On failure, the message lists every screen text so a missing card can be found.
        assertNotNull(RunningApps.texts(main.getWindow().getDecorView()).toString(), card(main, R.string.item_card_smart_clean_title));
        assertNotNull(card(main, R.string.charge_status_title));
        View trash = card(main, R.string.trash_clean_continue);
        assertTrue(RunningApps.texts(trash).contains("12.0 MB of junk can still be cleaned"));
        // activeUser was not called, so neither the swipe card nor the rate button shows here.
        assertNull(card(main, R.string.du_swipe_settting_title));
        assertNull(main.findViewById(R.id.rate_button));

        // Clears earlier starts, so each getNextStartedActivity below returns only the start
        // caused by the tap just before it.
        shadowOf(app).clearNextStartedActivities();
        ((View) RunningApps.find(main.getWindow().getDecorView(), "Images").getParent()).performClick();
        // The label has no listener of its own; its parent row's click opens the image buckets.
        assertEquals(ImageBucketActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ((View) RunningApps.find(main.getWindow().getDecorView(), "Large files").getParent()).performClick();
        Intent large = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoLargeFileActivity.class.getName(), large.getComponent().getClassName());
        // The large-files entry opens the same video activity, with type 2.
        assertEquals(2, large.getIntExtra("type", 0));
        ((View) RunningApps.find(main.getWindow().getDecorView(), "Videos").getParent()).performClick();
        // No video files were written, so the tap starts nothing and only toasts the empty
        // summary.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.trash_clean_empty_summary), ShadowToast.getTextOfLatestToast());

        // "clean again" runs the page's clean flow: here nothing is selected, so the phone is clean
        assertEquals(View.GONE, main.findViewById(R.id.lp_loading_card_perfect_rl).getVisibility());
        // Tapping the trash card's check action should make the perfect-state card visible.
        RunningApps.find(trash, app.getString(R.string.trash_clean_check)).performClick();
        RunningApps.run(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lp_loading_card_perfect_rl).getVisibility());
    }

    @Test
    public void autoCleanCardTurnsOnBothAutoCleanSwitches() {
        // An auto-clean card tap turns on both auto-clean flags and removes the card, here and on
        // a new result page.
        Activity page = boostResult();
        tap(page, R.string.item_card_smart_clean_title);
        assertTrue(FeatureFlags.AUTO_CACHE.isEnabled() && FeatureFlags.AUTO_MEMORY.isEnabled());
        assertEquals(app.getString(R.string.auto_clean_enable_toast), ShadowToast.getTextOfLatestToast());
        assertNull(card(page, R.string.item_card_smart_clean_title));
        // A new result page is built, so the absence comes from the stored flags, not from the old
        // page's state.
        assertNull(card(boostResult(), R.string.item_card_smart_clean_title));
    }

    @Test
    public void chargingCardTurnsOnTheChargingScreen() {
        // A charging card tap turns on the charging screen toggle and removes the card for good.
        Activity page = boostResult();
        tap(page, R.string.charge_status_title);
        assertTrue(CleanApplication.getInstance().getConfig().getToggles().isChargingScreenEnabled());
        assertEquals(app.getString(R.string.charge_status_enable_toast), ShadowToast.getTextOfLatestToast());
        assertNull(card(page, R.string.charge_status_title));
        assertNull(card(boostResult(), R.string.charge_status_title));
    }

    @Test
    public void swipeCardTurnsOnTheSwipeSwitchForActiveUsers() {
        // The swipe card only shows for a user first started at least two days ago, so it is
        // absent before activeUser.
        assertNull(card(boostResult(), R.string.du_swipe_settting_title));
        activeUser();
        Activity page = boostResult();
        tap(page, R.string.du_swipe_settting_title);
        assertTrue(CleanApplication.getInstance().getConfig().getToggles().isSwipeEnabled());
        // Turning swipe on writes both the app's toggle and the swipe setting pref "swipe_toggle".
        assertTrue(app.getSharedPreferences("com.swipe.sdk.setting", 0).getBoolean("swipe_toggle", false));
        assertNull(card(page, R.string.du_swipe_settting_title));
        assertNull(card(boostResult(), R.string.du_swipe_settting_title));
    }

    @Test
    public void rateCardOpensTheMarketOrSaysThereIsNoNetwork() {
        // The rate card is offered only to an active user.
        activeUser();
        final List<String> broadcasts = new ArrayList<>();
        // Records every "go_rate" local broadcast, so the test can check one is sent only on a
        // successful rate.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("go_rate"));
        Activity page = boostResult();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a tap only toasts: the app is not marked rated and no activity
        // starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        View rate = page.findViewById(R.id.rate_button);
        rate.performClick();
        assertEquals(app.getString(R.string.recommend_network_message), ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsHelper.hasRated(app));
        assertNull(shadowOf(page).getNextStartedActivity());

        // A connected wifi network, so the second tap goes on to open the market.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        rate.performClick();
        // 100 ms of looper time for any posted work after the click.
        RunningApps.run(100);
        Intent market = shadowOf(page).getNextStartedActivity();
        // The market link names this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertTrue(PrefsHelper.hasRated(app));
        // Exactly one broadcast: the offline tap sent none.
        assertEquals(Arrays.asList("go_rate"), broadcasts);
        // Once the app is rated, a new result page has no rate button.
        assertNull(boostResult().findViewById(R.id.rate_button));
    }

    @Test
    public void loadingAdCardShowsTheEntrysLoadedAd() {
        // the ad config an earlier fetch left in the registry's cache
        app.getSharedPreferences("ad_request_registry", Context.MODE_PRIVATE).edit()
                .putString("ad_config", "{\"home_boost_completed\":[{\"source\":\"am\",\"type\":\"banner\",\"id\":\"unit-1\"}]}")
                .putString("scene_config", "{\"home_boost_completed\":{\"switch\":1,\"max_daily\":5}}")
                .putLong("ad_config_time", System.currentTimeMillis())
                .putLong("scene_config_time", System.currentTimeMillis()).commit();
        // Mail gives the BOOSTER page something to kill, so its action button shows and leads to
        // the result with the ad slot.
        RunningApps.start("com.example.mail", "Mail", 101, 120 * 1024, false);
        Intent intent = new Intent(app, FunctionPageGuideActivity.class).putExtra("item_extea", "BOOSTER");
        ActivityController<FunctionPageGuideActivity> controller = Robolectric.buildActivity(FunctionPageGuideActivity.class, intent).setup();
        RunningApps.run(5000);
        // Clicked only after the 5 s scan, so the action has the app list to act on.
        controller.get().findViewById(R.id.function_page_action).performClick();
        RunningApps.run(3000);
        ViewGroup adLayout = (ViewGroup) controller.get().findViewById(R.id.ad_layout);
        // One ad view fills the slot, carrying the unit id "unit-1" from the cached config.
        assertEquals(1, adLayout.getChildCount());
        assertTrue(RunningApps.texts(adLayout).contains("Test Ad unit-1"));
        controller.pause().stop().destroy();
        // Destroying the page leaves the placement's controller with no current ad.
        assertNull(AdPlacement.HOME_BOOST_COMPLETED.getController().getCurrentAd());
    }

    @Test
    public void functionCardsOpenTheirPagesForResult() {
        // The home page hosts the adapter, so its started activities and home views can be
        // checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdPlacement entry = AdPlacement.HOME_TRASH_COMPLETED;
        // The positions 0 to 2 given to the cards match the adapter indices clicked below.
        CardAdapter adapter = new CardAdapter(main, null, Arrays.<Card>asList(new BoosterCard(entry, 0),
                new CoolerCard(entry, 1), new PowerCard(entry, 2)), entry);
        String[] items = {"BOOSTER", "CPUCOOL", "BATTERY"};
        for (int i = 0; i < 3; i++) {
            // Each row is made by getView with a fresh ListView parent and clicked directly, with
            // no laid-out list.
            adapter.getView(i, null, new ListView(main)).performClick();
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            // Each card starts the guide page for result 1000 with its own item: BOOSTER, CPUCOOL,
            // BATTERY.
            assertEquals(1000, started.requestCode);
            assertEquals(FunctionPageGuideActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(items[i], started.intent.getStringExtra("item_extea"));
        }
        // from the junk result they also bring back the home page
        RunningApps.run(1500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_page_scan).getVisibility());
    }

    private static List<String> keys(AdPlacement entry) {
        List<String> keys = new ArrayList<>();
        // A new registry on each call, so keys reflect only the stores as they are now, in
        // registry order.
        for (Card card : new CardRegistry().getCards(entry)) {
            keys.add(card.getKey());
        }
        return keys;
    }

    @Test
    public void eachCardRuleReadsTheStoreItsFeatureWrites() {
        // Each store is first set so that its card qualifies: 5 << 20 bytes (5 MiB) of last trash,
        // and an active user.
        CleanApplication clean = CleanApplication.getInstance();
        ScanPrefs.setLastTrashSize(app, 5 << 20);
        activeUser();
        assertEquals(Arrays.asList("auto_clean", "trash", "rate", "phone_media", "swipe", "charging"),
                keys(AdPlacement.HOME_TRASH_COMPLETED));
        // either auto-clean switch hides the auto clean card
        clean.getAutoCleanScheduler().setAutoOption(FeatureFlags.AUTO_MEMORY, true);
        // Each following step writes the store that one card's rule reads: rated, swipe on,
        // charging on, and no trash left.
        PrefsHelper.markRated(app);
        clean.getConfig().getToggles().setSwipeEnabled(true);
        clean.getConfig().getToggles().setChargingScreenEnabled(true);
        ScanPrefs.setLastTrashSize(app, 0);
        // Only phone_media survives, because its rule reads none of these stores, and the landing
        // entry gives the same single key.
        assertEquals(Arrays.asList("phone_media"), keys(AdPlacement.HOME_TRASH_COMPLETED));
        assertEquals(Arrays.asList("phone_media"), keys(AdPlacement.LANDING));
    }
}
