/*
 * Gives the trash-scan Robolectric tests their shared helpers. It clears the scanner's,
 * database's, notifier's and media cleaner's static self-typed fields by reflection, and creates
 * sized files under external storage. It registers fake packages with the shadow package manager
 * and advances the main looper in 100 ms steps with short real sleeps, so background threads get
 * to run. It reads or clicks screen text by walking a laid-out view tree. The scan helpers start
 * TrashScanner.getInstance() and wrap the caller's observer: scan blocks on a latch until finished
 * or cancelled, and holdScanAfterLeftovers pauses the scan inside its callback until released.
 */
package com.ad.config;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Storage files, clock and screen text for the trash-scan tests. */
public final class CleanTestSupport {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private CleanTestSupport() {
    }

    /** Drops the singletons that keep a test's application or files (before and after each test). */
    public static void reset() throws Exception {
        // For each listed class, only fields whose declared type is exactly that class are
        // cleared; fields of other types, such as caches or settings, are left alone.
        for (Class<?> type : new Class<?>[]{TrashScanner.class, TrashDatabase.class, CleanNotifier.class, MediaStoreCleaner.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    // setAccessible lifts the access check, so set does not throw
                    // IllegalAccessException on a private field.
                    field.setAccessible(true);
                    // A null target is what reflection takes for a static field, so the field
                    // loses its instance and no earlier test's application or files stay
                    // referenced through it.
                    field.set(null, null);
                }
            }
        }
    }

    /** A file of the given size under external storage. */
    public static File file(String path, long size) throws Exception {
        // The path is relative to external storage, so its parent is at least the storage
        // directory and getParentFile never returns null here.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // The directories must exist before RandomAccessFile in "rw" mode can create the file;
        // mkdirs returns false for existing directories, and that result is ignored.
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // setLength sizes the file without writing each byte, so for example 12 << 20 gives a
        // 12,582,912-byte file at once; an existing longer file is truncated.
        out.setLength(size);
        out.close();
        return file;
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The same name is set on both objects, so a lookup through either the PackageInfo or its
        // ApplicationInfo finds the package.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper for ms of its clock, giving the scan and clean threads time too. */
    public static void run(long ms) throws Exception {
        // The loop runs in whole 100 ms steps, so the time is rounded up: 250 runs t = 0, 100 and
        // 200, which is 300 ms of looper clock, and 0 or less runs nothing.
        for (long t = 0; t < ms; t += 100) {
            // The 5 ms of real sleep lets worker threads make progress between looper advances,
            // which only move the shadow clock.
            Thread.sleep(5);
            // idleFor moves the main looper's clock forward and runs every message that falls due
            // within those 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs until the activity's screen shows the text; returns the screen text. */
    public static String waitFor(Activity activity, String text) throws Exception {
        // Up to 300 checks, each followed by 100 ms of looper time, give about 30 s of looper
        // clock and at least 1.5 s of real sleep before failing.
        for (int i = 0; i < 300; i++) {
            String screen = text(activity.getWindow().getDecorView());
            if (screen.contains(text)) {
                return screen;
            }
            run(100);
        }
        // fail throws AssertionError, so the null return only satisfies the compiler.
        fail("no \"" + text + "\" on screen:\n" + text(activity.getWindow().getDecorView()));
        return null;
    }

    /** The visible texts of a laid-out view tree, one a line. */
    public static String text(View root) {
        // Measuring and laying out at a fixed 720 by 1280 pixels makes a ListView create its row
        // views, so rows are present before the tree is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with its whole subtree, whatever its children's
        // own flags say.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are omitted; the walk is depth-first, parent before children and children in
        // index order, so each text gets its own line in screen order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the first visible view showing exactly this text, or its row. */
    public static void click(View root, String text) {
        // The result is discarded: the call is made for its layout, so list rows exist before the
        // search.
        text(root);
        if (!clickText(root, text)) {
            fail("no \"" + text + "\" to click in:\n" + text(root));
        }
    }

    private static boolean clickText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the characters of the shown CharSequence, so only an exact
        // whole-text match counts, not a substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Walks from the matching view through its ancestors, itself included, to the first
            // one with a click listener; the parent chain ends where getParent is no longer a
            // View.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    // Returns performClick's result. If no ancestor has a listener, this view
                    // yields nothing and the search goes on in its siblings.
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search stops at the first successful click, so only one view is clicked even
                // when several show the text.
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs a scan to its end with the observer; returns the finished result. */
    public static ScanResult scan(final ScanObserver observer) throws Exception {
        // Counted down by whichever of finished or cancelled comes first, so the wait ends either
        // way.
        final CountDownLatch done = new CountDownLatch(1);
        TrashScanner.getInstance().startScan(new ScanObserver() {
            @Override
            public void onCategoryScanned(FileCategory category, long totalBytes) {
                // Forwarded unchanged, so the caller sees every category total in the scanner's
                // order.
                observer.onCategoryScanned(category, totalBytes);
            }

            @Override
            public void onScanFinished() {
                // The caller's callback runs before the latch opens, so its effects are in place
                // when scan returns.
                observer.onScanFinished();
                done.countDown();
            }

            @Override
            public void onScanCancelled() {
                // A cancelled scan also releases the wait; the returned result is then whatever
                // getResult(true) gives after cancellation.
                observer.onScanCancelled();
                done.countDown();
            }
        });
        // Twenty seconds of real time, not looper time; on timeout the test fails instead of
        // hanging.
        if (!done.await(20, TimeUnit.SECONDS)) {
            fail("scan did not end");
        }
        // Read from the same singleton after the latch, so it reflects the scan that just ended.
        return TrashScanner.getInstance().getResult(true);
    }

    /** Starts a scan that waits after the leftovers until the latch opens; the screen joins it. */
    public static CountDownLatch holdScanAfterLeftovers() {
        // The caller counts this down to let the paused scan continue.
        final CountDownLatch release = new CountDownLatch(1);
        TrashScanner.getInstance().startScan(new ScanObserver() {
            @Override
            public void onCategoryScanned(FileCategory category, long totalBytes) {
                // The pause only happens for the RESIDUAL_FILE category; every other category
                // passes straight through.
                if (category == FileCategory.RESIDUAL_FILE) {
                    try {
                        // Blocks the thread delivering the callback for up to 10 s; if the latch
                        // is never opened, the scan continues on its own after that.
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // The callback cannot throw a checked exception, so an interruption is
                        // rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        return release;
    }
}
