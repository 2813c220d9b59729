/*
 * Exercises MainActivity's scan, list, clean and result flow on files written to external storage
 * by CleanTestSupport.file and on packages registered with install. reset runs before and after
 * every test, so files and stored state from one case do not reach the next. Most tests launch the
 * activity, wait with waitFor until a text appears in the window, act through clicks or back
 * presses, and then assert on shown text, files on disk, CleanStats values or notifications.
 * holdScanAfterLeftovers returns a latch that lets a test act while a scan is still running past
 * its leftover stage.
 */
package com.tools.cleanmaster.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ad.config.CleanStats;
import com.ad.config.CleanTestSupport;
import com.ad.config.Preferences;
import com.ad.config.Toggles;
import com.ad.config.ScanPrefs;
import com.ad.config.ScanResult;
import com.ad.config.SizeFormatter;
import com.ad.config.TrashScanner;
import com.sportleewaawbhm3.fastcleaner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import static com.ad.config.CleanTestSupport.click;
import static com.ad.config.CleanTestSupport.file;
import static com.ad.config.CleanTestSupport.holdScanAfterLeftovers;
import static com.ad.config.CleanTestSupport.install;
import static com.ad.config.CleanTestSupport.run;
import static com.ad.config.CleanTestSupport.text;
import static com.ad.config.CleanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The junk screen as a user meets it, on storage made for each case. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The app's own cache folder, relative to external storage. The trailing slash lets file names
     * be appended, and rowTapsShowTheDetails strips it to compare with the shown path.
     */
    private static final String CACHE = "Android/data/com.sportleewaawbhm3.fastcleaner/cache/";
    private Application app;

    @Before
    public void setUp() throws Exception {
        CleanTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        CleanTestSupport.reset();
    }

    /** App caches (own folder rule, browser file rule), a leftover, two APKs, a large file, a video. */
    private void seedStorage() throws Exception {
        // With the browser installed, its Browser folder is matched by the browser's
        // temporary-file rule. MusicPlayer has no installed app and is listed as a leftover.
        install("com.example.browser");
        file(CACHE + "a.cache", 4096);
        file(CACHE + "b.cache", 4096);
        file("Browser/a.tmp", 2048);
        file("Browser/b.tmp", 2048);
        // keep.txt does not match the temporary-file rule, so it must survive the clean.
        file("Browser/keep.txt", 1024);
        file("MusicPlayer/covers/c.jpg", 6144);
        file("MusicPlayer/list.db", 2048);
        file("Download/old.apk", 20480);
        file("Download/game.apk", 30720);
        // At 12 MB this file falls under Large files, which, like Videos, is listed but left alone
        // by the default clean.
        file("Download/big.bin", 12L * 1024 * 1024);
        file("Movies/clip.mp4", 51200);
    }

    private MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity launch() {
        return launch(new Intent(app, MainActivity.class));
    }

    private static boolean exists(String path) {
        return new File(android.os.Environment.getExternalStorageDirectory(), path).exists();
    }

    @Test
    public void scanListsTrashByGroupAndCleanDeletesOnlyTheSelected() throws Exception {
        seedStorage();
        MainActivity main = launch();
        String list = waitFor(main, "Videos");
        // Worked sizes: App cache 12.0 KB is two 4096-byte cache files plus two 2048-byte browser
        // temp files. Leftovers of 8.00 KB are 6144 + 2048 bytes. APKs of 50.0 KB are 20480 +
        // 30720 bytes.
        assertTrue(list, list.contains("App cache\n12.0 KB\nFast Cleaner: Temporary files\n8.00 KB\n"
                + "com.example.browser: Temporary files\n2.00 KB\ncom.example.browser: Temporary files\n2.00 KB\n"
                + "Leftovers of removed apps\n8.00 KB\nMusic player\n8.00 KB\n"
                + "Useless APK files\n50.0 KB\nold.apk\n20.0 KB\ngame.apk\n30.0 KB\n"
                + "Large files\n12.0 MB\nVideos\n50.0 KB\nClean\n"));

        main.findViewById(R.id.bottom_button).performClick();
        // 70.0 KB cleaned is 12 KB cache + 8 KB leftovers + 50 KB APKs.
        String result = waitFor(main, "70.0 KB cleaned");
        // The large file and the video stay behind: 12582912 + 51200 = 12634112 bytes, which is
        // also what CleanStats must report as remaining trash.
        long left = 12L * 1024 * 1024 + 51200;
        assertTrue(result, result.contains(SizeFormatter.format(left) + " of junk can still be cleaned"));
        assertEquals(70 * 1024, CleanStats.getCleanedSize(app));
        assertEquals(left, CleanStats.getTrashSize(app));
        for (String gone : new String[]{CACHE, "Browser/a.tmp", "Browser/b.tmp", "MusicPlayer", "Download/old.apk", "Download/game.apk"}) {
            assertFalse(gone, exists(gone));
        }
        for (String kept : new String[]{"Browser/keep.txt", "Download/big.bin", "Movies/clip.mp4"}) {
            assertTrue(kept, exists(kept));
        }
        // The "clean again" card replays the clean: all is clean already.
        click(main.getWindow().getDecorView(), "Clean");
        // The clean-again card rescans, finds nothing, and is expected to show the perfect view
        // within 3 s of looper time.
        for (int i = 0; i < 30 && main.findViewById(R.id.lp_loading_card_perfect_rl).getVisibility() != View.VISIBLE; i++) {
            run(100);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.lp_loading_card_perfect_rl).getVisibility());
        // The app is in front: no notification.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void homeDuringTheCleanAnimationAndBackStillEndsOnTheResultPage() throws Exception {
        // A single 20 KB APK keeps the clean short, so the expected result is 20.0 KB cleaned.
        file("Download/old.apk", 20480);
        org.robolectric.android.controller.ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = screen.get();
        waitFor(main, "Useless APK files");
        main.findViewById(R.id.bottom_button).performClick();
        // Half a second lets the clean and its animation begin before the screen leaves the
        // foreground.
        run(500);
        screen.pause().stop();
        View decor = main.getWindow().getDecorView();
        decor.setVisibility(View.INVISIBLE); // as the system hides a stopped activity's window
        // Five seconds of looper time pass while the screen is stopped and hidden, so the clean
        // finishes out of sight.
        run(5000);
        screen.restart().start().resume();
        decor.setVisibility(View.VISIBLE);
        // After the restart the result page must still be reached instead of staying on the
        // animation.
        waitFor(main, "20.0 KB cleaned");
    }

    @Test
    public void untickingRowsChangesTheButtonUntilNothingIsLeftToClean() throws Exception {
        // The button totals the ticked rows. Both rows start ticked, 20 KB + 4 KB.
        file("Download/old.apk", 20480);
        file(CACHE + "a.cache", 4096);
        MainActivity main = launch();
        waitFor(main, "Useless APK files");
        TextView button = (TextView) main.findViewById(R.id.bottom_button);
        View root = main.getWindow().getDecorView();
        text(root);
        ((View) findText(root, "old.apk").getParent()).findViewById(R.id.row_check).performClick();
        // The check box sits beside the title inside the same row, so it is found through the
        // title's parent. With the APK unticked, only the 4 KB cache remains.
        assertEquals("Clean 4.00 KB", button.getText().toString());
        assertTrue(button.isEnabled());
        ((View) findText(root, "App cache").getParent()).findViewById(R.id.row_check).performClick();
        // With no row ticked the size part is empty, leaving Clean followed by a space, and the
        // button is disabled.
        assertEquals("Clean ", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly, or
     * null when none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyStorageShowsThePerfectViewThenTheResultPage() throws Exception {
        MainActivity main = launch();
        // Polls up to 5 s of looper time for the perfect view that an empty scan shows.
        for (int i = 0; i < 50 && main.findViewById(R.id.lp_loading_card_perfect_rl).getVisibility() != View.VISIBLE; i++) {
            run(100);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.lp_loading_card_perfect_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.trash_clean_layout).getVisibility());
        // After the perfect view the No junk found result page follows, and the perfect view is
        // hidden again.
        waitFor(main, "No junk found");
        assertEquals(View.GONE, main.findViewById(R.id.lp_loading_card_perfect_rl).getVisibility());
    }

    @Test
    public void scanEndNotifiesOnlyInTheBackgroundAndOpeningFromItCancels() throws Exception {
        // Lists the app's own process as cached, so the app sees itself in the background when its
        // scan ends.
        android.app.ActivityManager.RunningAppProcessInfo own = new android.app.ActivityManager.RunningAppProcessInfo();
        own.pid = android.os.Process.myPid();
        own.processName = app.getPackageName();
        own.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(own));
        file("Download/old.apk", 20480);
        waitFor(launch(), "Useless APK files");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 carries the scan result. Its RemoteViews are inflated to read the
        // title text.
        Notification notification = shadowOf(nm).getNotification(1);
        View shown = notification.contentView.apply(app, null);
        assertEquals("Scan found 20.0 KB of junk", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        // The saved intent of the PendingIntent shows which screen a tap opens.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        launch(tap);
        // Opening MainActivity from that intent cancels notification 1.
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void aScanStillRunningAfter20SecondsStopsAndShowsWhatWasFound() throws Exception {
        file("MusicPlayer/list.db", 2048);
        file("Download/old.apk", 20480);
        CountDownLatch held = holdScanAfterLeftovers();
        MainActivity main = launch();
        // 20.1 s of looper time passes while the scan is held, crossing the 20 s limit. After
        // release, only what was found before the hold is shown, so APKs are missing.
        run(20100);
        held.countDown();
        String partial = waitFor(main, "Leftovers of removed apps");
        assertFalse(partial, partial.contains("Useless APK files"));
    }

    @Test
    public void backDuringAScanOrACleanAsksToStop() throws Exception {
        file(CACHE + "a.cache", 4096);
        file("MusicPlayer/list.db", 2048);
        file("Download/old.apk", 20480);
        CountDownLatch answered = holdScanAfterLeftovers();
        MainActivity main = launch();
        // The scan is held, so back arrives during scanning and opens the stop-scanning dialog.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("STOP SCANNING?"));
        dialog.findViewById(R.id.ok_btn).performClick();
        // The latch is released only after OK, so the stop is requested before the scan reaches
        // the APK stage.
        answered.countDown();
        String partial = waitFor(main, "Leftovers of removed apps");
        assertFalse(partial, partial.contains("Useless APK files"));

        // The partial result has 4 KB of cache and 2 KB of leftovers. Back while cleaning asks the
        // second question.
        main.findViewById(R.id.bottom_button).performClick();
        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog.getWindow().getDecorView()).contains("STOP CLEANING?"));
        dialog.findViewById(R.id.ok_btn).performClick();
        // Stopping still ends on a result page with the 6.00 KB found before the stop, and
        // old.apk, never listed, is not deleted.
        waitFor(main, "6.00 KB cleaned");
        assertTrue(exists("Download/old.apk"));
    }

    @Test
    public void backLeadsToTheHomeCardWhoseShortcutsOpenAndThenExits() throws Exception {
        file("Download/old.apk", 20480);
        MainActivity main = launch();
        waitFor(main, "Useless APK files");
        // Back from the junk list goes to the home card, which shows the remaining 20.0 KB.
        main.onBackPressed();
        assertTrue(waitFor(main, "20.0 KB of junk left").contains("Tap to clean"));

        main.findViewById(R.id.function_item_cpu).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(FunctionPageGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The extra key is spelled item_extea, and the CPU shortcut passes a value beginning with
        // CPU.
        assertTrue(guide.getStringExtra("item_extea").startsWith("CPU"));

        // Tapping the home card returns to the list without the scanning view, so the earlier
        // result is shown again.
        main.findViewById(R.id.home_page_card).performClick();
        run(1000);
        assertEquals(View.GONE, main.findViewById(R.id.home_page_scan).getVisibility());
        waitFor(main, "old.apk");

        main.onBackPressed();
        waitFor(main, "Tap to");
        main.onBackPressed();
        // Back on the home card first shows a toast. The next back either finishes or shows a
        // dialog, and both are accepted.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void overflowMenuItemsOpenTheirScreens() throws Exception {
        // Both flags are set before launch. The list below expects the Smart clean through Test
        // items to be offered.
        new Preferences(app).setDevelopMode(true);
        new Toggles(app).setSwipeEnabled(true);
        MainActivity main = launch();
        String[][] items = {{"Smart clean", AutoCleanSettingActivity.class.getName()},
                {"Swipe quick launch", SwipeSettingActivity.class.getName()},
                {"Smart charging", ChargingSettingActivity.class.getName()},
                {"Feedback", Intent.ACTION_SENDTO}, {"About", AboutActivity.class.getName()},
                {"Test", CleanerActivity.class.getName()}};
        for (String[] item : items) {
            Thread.sleep(400); // the menu does not reopen within 350 ms of closing
            main.findViewById(R.id.setting_layout).performClick();
            // The menu is a PopupWindow, so it is found through the application shadow rather than
            // the activity's views.
            android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            click(menu.getContentView(), item[0]);
            assertFalse(menu.isShowing());
            Intent started = shadowOf(main).getNextStartedActivity();
            // Feedback starts an implicit ACTION_SENDTO intent with no component, so its action is
            // compared instead of a class name.
            assertEquals(item[0], item[1], started.getComponent() != null
                    ? started.getComponent().getClassName() : started.getAction());
        }
        Intent about = new Intent(app, AboutActivity.class);
        assertTrue(text(Robolectric.buildActivity(AboutActivity.class, about).setup().get().getWindow().getDecorView())
                .contains("Fast Cleaner"));
    }

    @Test
    public void rowTapsShowTheDetailsOfApkLeftoverAndCacheItems() throws Exception {
        seedStorage();
        MainActivity main = launch();
        waitFor(main, "Videos");
        // Calling file again for old.apk returns the File. Its modification day, formatted as
        // yyyy-MM-dd, is the date every details dialog must show.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(file("Download/old.apk", 20480).lastModified()));
        String root = android.os.Environment.getExternalStorageDirectory().getPath();
        String[][] rows = {
                {"old.apk", "Useless APK files", "APK file of old.apk", root + "/Download/old.apk", "20.0 KB"},
                {"Music player", "Leftovers of removed apps", "Left behind by Music player, which is no longer installed",
                        root + "/MusicPlayer", "8.00 KB"},
                {"Fast Cleaner: Temporary files", "App cache", "Cache of Fast Cleaner: Temporary files",
                        root + "/" + CACHE.substring(0, CACHE.length() - 1), "8.00 KB"}};
        for (String[] row : rows) {
            click(main.getWindow().getDecorView(), row[0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String shown = text(dialog.getWindow().getDecorView());
            // The dialog title is the group name in upper case. The body lists the description,
            // path, size and date on separate lines.
            assertTrue(shown, shown.contains(row[1].toUpperCase()) && shown.contains(row[2] + "\nPath: " + row[3]
                    + "\nSize: " + row[4] + "\nDate: " + day));
            dialog.dismiss();
        }
    }

    @Test
    public void reopeningWithinTwoMinutesReplaysTheLastScanInsteadOfScanning() throws Exception {
        file("Download/old.apk", 20480);
        file("Movies/clip.mp4", 4096);
        waitFor(launch(), "Useless APK files");
        // Kept so that later checks can tell a replayed result, the same instance, from a new
        // scan, a different instance.
        ScanResult first = TrashScanner.getInstance().getResult(true);

        MainActivity again = launch();
        run(100);
        String path = ((TextView) again.findViewById(R.id.trash_scanning_content)).getText().toString();
        String root = android.os.Environment.getExternalStorageDirectory().getPath();
        // The replay shows one of the scanned folders. Either may come first, so both are
        // accepted.
        assertTrue(path, path.equals("Scanning: " + root + "/Download") || path.equals("Scanning: " + root + "/Movies"));
        waitFor(again, "No junk found");
        // Reopening within two minutes left the stored result object untouched.
        assertSame(first, TrashScanner.getInstance().getResult(true));

        // 121000 ms is two minutes and one second ago, just past the window, so the next launch
        // scans again and builds a new result.
        ScanPrefs.setLastScanTime(app, System.currentTimeMillis() - 121000);
        waitFor(launch(), "Useless APK files");
        assertNotSame(first, TrashScanner.getInstance().getResult(true));
    }
}
