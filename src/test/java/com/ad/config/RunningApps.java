/*
 * Fakes ActivityManager for Robolectric tests from static tables. start, install and process
 * register packages and processes with their PSS; getRunningAppProcesses and getProcessMemoryInfo
 * read those tables back, and killBackgroundProcesses records the package and drops its processes.
 * The tables are static and shared by every shadow instance, so reset must run between tests or
 * one test's processes leak into the next. The other helpers step the main looper with short real
 * sleeps, and walk a view tree depth-first, skipping any subtree that is not visible.
 */
package com.ad.config;

import android.app.ActivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: other packages installed and running with their memory; a kill ends the package's
 * processes. Also runs the main looper while background work ends, and reads the screen's texts.
 */
@Implements(ActivityManager.class)
public class RunningApps extends ShadowActivityManager {

    /**
     * Running processes in the order they were added; only process() adds and only
     * killBackgroundProcesses or reset removes.
     */
    private static final List<ActivityManager.RunningAppProcessInfo> PROCESSES = new ArrayList<>();
    /**
     * PSS in kB keyed by pid; a pid added twice keeps the later value.
     */
    private static final Map<Integer, Integer> PSS_KB = new HashMap<>();
    /**
     * Every package passed to killBackgroundProcesses, in call order and with duplicates, even
     * when no process of it was running.
     */
    public static final List<String> KILLED = new ArrayList<>();

    /** Installs a package and starts one process of it using pssKb of memory. */
    public static void start(String pkg, String label, int pid, int pssKb, boolean system) {
        install(pkg, label, system);
        process(pkg, pid, pssKb);
    }

    /**
     * Registers the package with the Robolectric PackageManager only; no process is started, so it
     * is not listed as running until process() is called.
     */
    public static void install(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM is the only flag set; a non-system package gets flags 0.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void process(String pkg, int pid, int pssKb) {
        // The process name and its only pkgList entry are both the package, which is what
        // killBackgroundProcesses matches on.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        PROCESSES.add(process);
        PSS_KB.put(pid, pssKb);
    }

    public static void reset() {
        PROCESSES.clear();
        PSS_KB.clear();
        KILLED.clear();
    }

    @Implementation
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        // Returns a copy, so a caller iterating the result is not disturbed when a kill removes
        // entries from PROCESSES.
        return new ArrayList<>(PROCESSES);
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // One MemoryInfo per requested pid, in the same order as pids; an empty array gives an
        // empty result.
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer pss = PSS_KB.get(pids[i]);
            // The whole reading goes into otherPss and the other fields stay zero; a pid never
            // registered reads 0 instead of failing.
            infos[i].otherPss = pss == null ? 0 : pss;
        }
        return infos;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String pkg) {
        KILLED.add(pkg);
        Iterator<ActivityManager.RunningAppProcessInfo> it = PROCESSES.iterator();
        while (it.hasNext()) {
            // Matches only the first pkgList entry, so every process of the package goes,
            // including several with different pids.
            if (it.next().pkgList[0].equals(pkg)) {
                it.remove();
            }
        }
    }

    /** Runs the main looper for ms of clock time, letting background threads end their work. */
    public static void run(long ms) {
        // Steps of 100 ms, or 10 s for runs over 10 s; e.g. ms = 250 idles 100, 100 and then 50
        // ms, since the last step is clipped to what remains.
        long step = ms > 10000 ? 10000 : 100;
        for (long t = 0; t < ms; t += step) {
            try {
                // The real 10 ms sleep gives background threads time to post their results before
                // the looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(step, ms - t), TimeUnit.MILLISECONDS);
        }
    }

    /** The visible texts under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, including any visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; texts are added pre-order, a parent's before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The visible view under root showing text, or null. */
    public static View find(View root, String text) {
        // Invisible subtrees are not searched, so a hidden view with the exact text gives null.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Full text, exact and case-sensitive; the first match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
