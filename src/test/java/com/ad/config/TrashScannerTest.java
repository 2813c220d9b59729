/*
 * Tests TrashScanner through CleanTestSupport, which installs packages, creates files under
 * external storage and runs a scan with the given observer. Each test lays out files, scans, and
 * compares the paths per FileCategory relative to the storage root, plus sizes. The shared state
 * is cleared both before and after each test so no files or installs carry over.
 */
package com.ad.config;

import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.ad.config.CleanTestSupport.file;
import static com.ad.config.CleanTestSupport.install;
import static com.ad.config.CleanTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the trash scan rests on: shipped rules, categories, cancel. */
@RunWith(RobolectricTestRunner.class)
public class TrashScannerTest {
    /**
     * Files of this size are large files; MB10 - 1 is not.
     */
    private static final long MB10 = TrashScanner.LARGE_FILE_SIZE;

    @Before
    @After
    public void reset() throws Exception {
        CleanTestSupport.reset();
    }

    private static List<String> paths(ScanResult result, FileCategory category) {
        List<String> paths = new ArrayList<String>();
        // The root path plus its trailing separator is cut off each item path.
        int root = Environment.getExternalStorageDirectory().getPath().length() + 1;
        for (TrashItem item : result.getCategoryResult().getItems(category)) {
            paths.add(item.path.substring(root));
        }
        // Sorted so the comparison does not depend on walk order.
        Collections.sort(paths);
        return paths;
    }

    @Test
    public void cacheRulesApplyToInstalledAppsAndFolderRulesOfRemovedAppsGiveLeftovers() throws Exception {
        install("com.example.browser");
        file("Browser/cache/page.html", 1000);
        file("Browser/x.tmp", 100);
        file("Browser/notes.txt", 100);
        file("Gallery/.thumbnails/t.jpg", 100);
        file("Gallery/app.log", 100);
        file("MusicPlayer/covers/c.jpg", 100);
        ScanResult result = scan(new ScanObserver() {
        });
        // The cache folder is one item; x.tmp is matched but notes.txt is not.
        assertEquals(Arrays.asList("Browser/cache", "Browser/x.tmp"), paths(result, FileCategory.APP_TRASH_FILE));
        // Gallery and MusicPlayer belong to no installed app, so each whole folder is one
        // leftover, its contents included.
        assertEquals(Arrays.asList("Gallery", "MusicPlayer"), paths(result, FileCategory.RESIDUAL_FILE));
        // 100 + 100 + 100 bytes in the two leftover folders.
        assertEquals(300, result.getCategoryResult().getSize(FileCategory.RESIDUAL_FILE));
        // t.jpg is inside a leftover folder and is not also counted as an image.
        assertTrue(paths(result, FileCategory.IMAGE_FILE).isEmpty());
        // 1000 + 100 app trash plus 300 leftovers; notes.txt is not counted.
        assertEquals(1400, result.getTrashSize());
    }

    @Test
    public void blankTopFolderNamesKeepTheRuleQueryWorking() throws Exception {
        install("com.example.browser");
        file("Browser/x.tmp", 100);
        // Blank names are left out of the query; with many, one is likely listed last.
        for (String blank = " "; blank.length() <= 30; blank += " ") {
            new java.io.File(Environment.getExternalStorageDirectory(), blank).mkdirs();
        }
        ScanResult result = scan(new ScanObserver() {
        });
        // The browser rule still matches with 30 blank-named folders beside it.
        assertEquals(Collections.singletonList("Browser/x.tmp"), paths(result, FileCategory.APP_TRASH_FILE));
    }

    @Test
    public void walkSortsFilesIntoCategoriesAndSkipsIgnoredFolders() throws Exception {
        file("Download/a.apk", 100);
        // Under Android/obb, so not listed as an APK.
        file("Android/obb/game/b.apk", 100);
        file("Download/big.bin", MB10);
        file("Download/almost.bin", MB10 - 1);
        // Exactly MB10 but under DCIM: not listed as a large file.
        file("DCIM/huge.bin", MB10);
        file("DCIM/v.mp4", 200);
        file("Pictures/p.png", 300);
        ScanResult result = scan(new ScanObserver() {
        });
        assertEquals(Collections.singletonList("Download/a.apk"), paths(result, FileCategory.APK_FILE));
        assertEquals(Collections.singletonList("Download/big.bin"), paths(result, FileCategory.LARGE_FILE));
        assertEquals(Collections.singletonList("DCIM/v.mp4"), paths(result, FileCategory.VIDEO_FILE));
        assertEquals(Collections.singletonList("Pictures/p.png"), paths(result, FileCategory.IMAGE_FILE));
        // APK, large file and video count toward the trash size; the 300-byte image does not.
        assertEquals(100 + MB10 + 200, result.getTrashSize());
    }

    @Test
    public void cancelStopsTheWalkAndKeepsWhatWasFound() throws Exception {
        file("MusicPlayer/list.db", 100);
        file("Download/a.apk", 100);
        final List<String> calls = new ArrayList<String>();
        ScanResult result = scan(new ScanObserver() {
            @Override
            public void onCategoryScanned(FileCategory category, long totalBytes) {
                if (category == FileCategory.RESIDUAL_FILE) {
                    // Cancels as soon as the leftover category is reported.
                    TrashScanner.getInstance().cancel(true);
                }
            }

            @Override
            public void onScanFinished() {
                calls.add("finished");
            }

            @Override
            public void onScanCancelled() {
                calls.add("cancelled");
            }
        });
        // After cancel only onScanCancelled runs, never onScanFinished.
        assertEquals(Collections.singletonList("cancelled"), calls);
        assertEquals(Collections.singletonList("MusicPlayer"), paths(result, FileCategory.RESIDUAL_FILE));
        assertFalse(result.isEmpty());
        // The walk stopped before the APK was reached, but the leftover found earlier is kept.
        assertTrue(paths(result, FileCategory.APK_FILE).isEmpty());
    }
}
