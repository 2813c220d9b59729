/*
 * Checks the result page's phone-media card and the video, large-file and image screens it opens,
 * on files written in each test. resultPage scans and cleans on MainActivity; the clean leaves
 * media in place, so the card still lists it. open taps a tile and builds the activity of the
 * first started intent that names a component, or returns null when none was started. In the
 * delete test MediaRows is registered for the media-store authority, so the app's delete calls are
 * recorded in its static list.
 */
package com.tools.cleanmaster.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.ad.config.CleanTestSupport;
import com.ad.config.ScanObserver;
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
import java.util.ArrayList;
import java.util.List;

import static com.ad.config.CleanTestSupport.file;
import static com.ad.config.CleanTestSupport.run;
import static com.ad.config.CleanTestSupport.text;
import static com.ad.config.CleanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone-media card of the result page and the video, large-file and image screens. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /** Media-store rows the app asks to delete. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric. The delete test clears
         * it before use, since it outlives each test.
         */
        static final List<String> deleted = new ArrayList<String>();

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Records the URI and the first selection argument, which the test expects to be the
            // deleted file's path.
            deleted.add(uri + " " + args[0]);
            // Always reports one deleted row. The other operations return nothing, since only
            // deletes are checked.
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Running reset both before and after each test keeps files written here out of other test
     * classes.
     */
    @Before
    @After
    public void reset() throws Exception {
        CleanTestSupport.reset();
    }

    /** Scans on the main screen and cleans, which leaves media alone, to reach the result page. */
    private MainActivity resultPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        waitFor(main, "Videos");
        main.findViewById(R.id.bottom_button).performClick();
        // The Images label appears once the result page's media card is shown.
        waitFor(main, "Images");
        return main;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Activity from, int tile) throws Exception {
        text(from.getWindow().getDecorView());
        from.findViewById(tile).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents without a component, such as the storage permission request, are skipped until
        // an activity intent turns up or the queue is empty.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity(); // the storage permission request
        }
        return intent == null ? null : Robolectric.buildActivity((Class<? extends Activity>)
                Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    @Test
    public void cardShowsMediaSizesAndEachTileListsExactlyItsItems() throws Exception {
        file("Movies/a.mp4", 40960);
        file("DCIM/Video/b.mp4", 61440);
        File big = file("Download/big.iso", 11L * 1024 * 1024);
        file("DCIM/Camera/p1.jpg", 8192);
        file("DCIM/Camera/p2.jpg", 8192);
        file("Pictures/Shots/s1.png", 4096);
        MainActivity main = resultPage();
        String card = text(main.getWindow().getDecorView());
        // Worked sizes: images 8192 + 8192 + 4096 bytes = 20.0 KB, videos 40960 + 61440 = 100 KB,
        // and the 11 MB ISO is the only large file.
        assertTrue(card, card.contains("Images\n20.0 KB\nVideos\n100 KB\nLarge files\n11.0 MB\n"));

        String videos = text(open(main, R.id.video_item).getWindow().getDecorView());
        // The two videos may be listed in either order, so the pattern accepts both. Each row
        // shows the name, a dash and the size.
        assertTrue(videos, videos.matches("(?s).*Videos\n(b.mp4\n-\n60.0 KB\na.mp4\n-\n40.0 KB|a.mp4\n-\n40.0 KB\nb.mp4\n-\n60.0 KB)\nDelete\n"));

        Activity large = open(main, R.id.large_item);
        String files = text(large.getWindow().getDecorView());
        assertTrue(files, files.endsWith("Large files\nbig.iso\n" + com.ad.config.DateFormatter.format(big.lastModified())
                + "\n11.0 MB\nDelete\n"));
        ListView list = (ListView) large.findViewById(R.id.trash_result_view_lv);
        // Tapping the first row opens a dialog with the file's path, size and date.
        list.performItemClick(list.getChildAt(0), 0, 0);
        String details = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(details, details.contains("Path: " + big.getPath() + "\nSize: 11.0 MB\nDate: "
                + com.ad.config.DateFormatter.format(big.lastModified())));

        String images = text(open(main, R.id.image_item).getWindow().getDecorView());
        // Images are grouped by folder with a count: Camera holds two 8 KB files and Shots one 4
        // KB file.
        assertTrue(images, images.endsWith("Images\nCamera (2)\n16.0 KB\nShots (1)\n4.00 KB\n"));
    }

    @Test
    public void deletingOneVideoRemovesOnlyItsFileAndRowAndAnotherPlays() throws Exception {
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        MediaRows.deleted.clear();
        File a = file("Movies/a.mp4", 40960);
        File b = file("DCIM/Video/b.mp4", 61440);
        // Fills the scanner's result directly with an empty observer, so the video screen can open
        // without going through MainActivity.
        CleanTestSupport.scan(new ScanObserver() {
        });
        // The Videos title checked below shows that type 1 opens the video list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLargeFileActivity.class).putExtra("type", 1);
        VideoLargeFileActivity page = Robolectric.buildActivity(VideoLargeFileActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        text(root);
        ListView list = (ListView) page.findViewById(R.id.trash_result_view_lv);
        // The list order is not fixed, so the row holding a.mp4 is found by its path.
        int row = ((com.ad.config.TrashItem) list.getItemAtPosition(0)).path.equals(a.getPath()) ? 0 : 1;
        list.getChildAt(row).findViewById(R.id.row_check).performClick();
        // The delete button carries the ticked size, here only a.mp4 at 40960 bytes.
        CleanTestSupport.click(root, "Delete 40.0 KB");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm.getWindow().getDecorView()).contains("Delete 1 files (40.0 KB)?"));
        confirm.findViewById(R.id.ok_btn).performClick();
        // Deletion runs off the main thread, so the test waits up to 5 s of looper time for the
        // file to go.
        for (int i = 0; i < 50 && a.exists(); i++) {
            run(100);
        }
        assertFalse(a.exists());
        assertTrue(b.exists());
        // Exactly one media-store delete is made, on the video content URI, with a.mp4's path as
        // the argument.
        assertEquals("[" + MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " " + a.getPath() + "]", MediaRows.deleted.toString());
        assertTrue(text(root).endsWith("Videos\nb.mp4\n-\n60.0 KB\nDelete\n"));

        // With a.mp4 removed, b.mp4 is now the first row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(text(details.getWindow().getDecorView()).contains("Path: " + b.getPath() + "\nSize: 60.0 KB\nDuration: -"));
        // OK in the details dialog plays the video through an ACTION_VIEW intent with a content
        // URI under the app's own authority.
        details.findViewById(R.id.ok_btn).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertTrue(play.getData().toString().startsWith("content://com.sportleewaawbhm3.fastcleaner/"));
    }

    @Test
    public void emptyCategoryGivesTheToastInsteadOfAScreen() throws Exception {
        file("Movies/a.mp4", 40960);
        MainActivity main = resultPage();
        // Only a video exists, so the large-file tile starts no screen and shows a toast instead.
        assertNull(open(main, R.id.large_item));
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());

        Intent intent = new Intent(main, VideoLargeFileActivity.class).putExtra("type", 2);
        // Opened directly for type 2, which is then empty, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(VideoLargeFileActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void cardShownWhileTheScanRunsFillsItsSizesWhenTheScanEnds() throws Exception {
        file("Movies/a.mp4", 40960);
        // Holding the scan lets the card be built before any media sizes are known.
        java.util.concurrent.CountDownLatch held = CleanTestSupport.holdScanAfterLeftovers();
        // A plain Activity hosts a CardAdapter with just a PhoneMediaCard, so the card is tested
        // apart from MainActivity.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ListView cards = new ListView(page);
        page.setContentView(cards);
        cards.setAdapter(new com.ad.config.CardAdapter(page, cards, java.util.Collections.<com.ad.config.Card>singletonList(
                new com.ad.config.PhoneMediaCard(com.ad.config.AdPlacement.HOME_BOOST_COMPLETED, 0)),
                com.ad.config.AdPlacement.HOME_BOOST_COMPLETED));
        // While the scan is held, every media size reads 0 B.
        assertTrue(waitFor(page, "Videos\n0 B\n").contains("Images\n0 B\n"));
        held.countDown();
        // Once the scan ends, the card fills in its sizes itself, with the 40960-byte video shown
        // as 40.0 KB.
        waitFor(page, "Videos\n40.0 KB\n");
    }
}
