/*
 * Runs one storage scan at a time on a background thread and reports to the registered observers.
 * startScan registers the observer and, unless a scan is already running, creates a new ScanResult
 * and starts run. run first matches rule-database caches of installed apps, then leftovers of
 * uninstalled apps, then walks each top-level folder for APKs, large files, videos and images.
 * Paths claimed by the first two phases are skipped by the walk, so nothing is counted twice. At
 * the end the result becomes lastFinished, the observer list is cleared, and each observer is told
 * the scan finished or was cancelled.
 */
package com.ad.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.tools.cleanmaster.CleanApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The trash scan: walks external storage on its own thread and fills a ScanResult. App caches and
 * leftovers of removed apps come from TrashDatabase's rules; APKs, large files, videos and images
 * from the walk. One scanner serves every screen and keeps the last result.
 */
public class TrashScanner implements Runnable {
    /** Files of at least this size count as large files. */
    static final long LARGE_FILE_SIZE = 10L * 1024 * 1024;
    private static TrashScanner instance;

    private final Context context;
    /**
     * Guarded by this. Callbacks iterate over copies, so an observer can be added during a scan
     * without a ConcurrentModificationException.
     */
    private final List<ScanObserver> observers = new ArrayList<ScanObserver>();
    /**
     * result is the scan in progress, or the last one started. lastFinished is set only when run
     * ends, so it is still null during the first scan.
     */
    private volatile ScanResult result;
    private volatile ScanResult lastFinished;
    /**
     * Set under the lock in startScan and cleared under the lock at the end of run; while it is
     * true, later startScan calls join the running scan instead of starting another.
     */
    private volatile boolean running;
    private volatile boolean cancelled;
    /**
     * trashBytes, percent and lastProgressTime are touched only from run and its helpers, all on
     * the scan thread.
     */
    private long trashBytes;
    private int percent;
    private long lastProgressTime;
    /**
     * Folders entered by the walk; they are saved through PathHelper at the end of every scan.
     */
    private final List<String> visited = new ArrayList<String>();

    private TrashScanner(Context context) {
        this.context = context;
    }

    public static synchronized TrashScanner getInstance() {
        if (instance == null) {
            instance = new TrashScanner(CleanApplication.getAppContext());
        }
        return instance;
    }

    /** Adds the observer to the running scan, or starts a new scan for it. */
    public void startScan(ScanObserver observer) {
        synchronized (this) {
            addObserver(observer);
            if (running) {
                return;
            }
            running = true;
            cancelled = false;
            result = new ScanResult();
        }
        // The thread is started outside the lock. A second caller arriving at this point sees
        // running as true and only registers its observer.
        new Thread(this, "trash-scan").start();
    }

    synchronized void addObserver(ScanObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    synchronized boolean hasResult() {
        // True both while a scan runs and once any scan has ended, which is what lets TaskFactory
        // reuse a result.
        return running || lastFinished != null;
    }

    /** The running scan's result, or the last one. */
    public ScanResult getResult() {
        return result;
    }

    /** With finishedOnly, the last scan that has ended (or was cancelled); else as getResult(). */
    public ScanResult getResult(boolean finishedOnly) {
        return finishedOnly ? lastFinished : result;
    }

    public void cancel(boolean mayInterrupt) {
        // Only sets the flag. The loops check it between items and folders, so the scan stops at
        // its next check, still runs the end of run, and reports onScanCancelled.
        cancelled = true;
    }

    /**
     * Marks the items cleaned at once, then deletes them and their media-store rows in the
     * background and tells the callback.
     */
    public void clean(final CleanCallback callback, final List<TrashItem> items) {
        // The flags are set on the calling thread first, so a list rebuilt right away can already
        // leave these items out; the deletions follow on BackgroundTask.
        for (TrashItem item : items) {
            item.cleaned = true;
        }
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                List<TrashItem> videos = new ArrayList<TrashItem>();
                List<TrashItem> files = new ArrayList<TrashItem>();
                for (TrashItem item : items) {
                    item.clean();
                    (item.type == FileCategory.VIDEO_FILE ? videos : files).add(item);
                }
                // Videos and all other items go to separate MediaStoreCleaner calls; images and
                // APKs are among the other files.
                MediaStoreCleaner cleaner = MediaStoreCleaner.getInstance(context.getContentResolver());
                cleaner.deleteVideos(videos);
                cleaner.deleteFiles(files);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    private synchronized List<ScanObserver> observers() {
        return new ArrayList<ScanObserver>(observers);
    }

    @Override
    public void run() {
        // result is read once, so the whole run works on the ScanResult created by the startScan
        // that launched it.
        ScanResult res = result;
        // The counters are reset because one long-lived scanner instance is reused by every scan.
        trashBytes = 0;
        percent = 0;
        visited.clear();
        for (ScanObserver observer : observers()) {
            observer.onScanStarted();
        }
        File root = Environment.getExternalStorageDirectory();
        PackageManager pm = context.getPackageManager();
        Set<String> installed = new HashSet<String>();
        // The set of installed package names decides which rules count as caches and which folders
        // count as leftovers.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            installed.add(info.packageName);
        }
        File[] tops = root.listFiles();
        // listFiles is null when storage cannot be listed; the empty array then makes the scan
        // finish at once with empty categories.
        if (tops == null) {
            tops = new File[0];
        }
        List<String> groups = new ArrayList<String>();
        Map<String, String> groupNames = new HashMap<String, String>();
        for (File top : tops) {
            if (top.isDirectory()) {
                // Each normalized top-level folder name becomes a group key for the database
                // queries, and the map sends each key to itself.
                String group = StringUtil.normalizeName(top.getName());
                groups.add(group);
                groupNames.put(group, group);
            }
        }
        // covered collects every path claimed by the rule phases. The walk gets a copy of it as a
        // set and skips those paths.
        List<String> covered = new ArrayList<String>();
        if (!groups.isEmpty()) {
            TrashDatabase db = TrashDatabase.getInstance();
            scanCaches(res, root, db.queryGroups(groups, new ArrayList<String>(installed), 0), installed, pm, covered);
            // Percent milestones: caches end at 10, leftovers at 20, and the walk spreads the
            // remaining 80 over the top-level entries.
            categoryDone(res, FileCategory.APP_TRASH_FILE, 10);
            scanLeftovers(res, root, db.mapPathsToGroups(groups, 2, groupNames), installed, covered);
        } else {
            categoryDone(res, FileCategory.APP_TRASH_FILE, 10);
        }
        categoryDone(res, FileCategory.RESIDUAL_FILE, 20);
        for (int i = 0; i < tops.length && !cancelled; i++) {
            walk(res, root.getPath(), tops[i], new HashSet<String>(covered), pm);
            // With integer math and 4 top-level entries, the second entry brings percent to 20 +
            // 80*2/4 = 60, and the last entry always reaches 100.
            percent = 20 + 80 * (i + 1) / tops.length;
            // Forced so that each top-level step reaches observers even inside the 100 ms
            // throttle.
            progress(tops[i].getPath(), true);
        }
        // After a cancel, the walk's categories never receive onCategoryScanned.
        if (!cancelled) {
            categoryDone(res, FileCategory.APK_FILE, 100);
            categoryDone(res, FileCategory.LARGE_FILE, 100);
            categoryDone(res, FileCategory.VIDEO_FILE, 100);
            categoryDone(res, FileCategory.IMAGE_FILE, 100);
        }
        PathHelper.saveScanPaths(context, visited);
        List<ScanObserver> list;
        // lastFinished is set even for a cancelled scan. running is cleared and the observers are
        // emptied under the same lock, so a racing startScan either gets this scan's final
        // callbacks or starts a new scan.
        synchronized (this) {
            lastFinished = res;
            running = false;
            list = new ArrayList<ScanObserver>(observers);
            observers.clear();
        }
        // Final callbacks run on the scan thread, outside the lock.
        for (ScanObserver observer : list) {
            if (cancelled) {
                observer.onScanCancelled();
            } else {
                observer.onScanFinished();
            }
        }
    }

    /** Cache folders and cache files of installed apps. */
    private void scanCaches(ScanResult res, File root, GroupRules rules, Set<String> installed,
                            PackageManager pm, List<String> covered) {
        if (rules == null) {
            return;
        }
        if (rules.dirs != null) {
            for (DirRecord dir : rules.dirs) {
                File file = new File(root, dir.path);
                // A folder path already claimed, for example one listed under two groups, is added
                // only once.
                if (cancelled || !file.exists() || covered.contains(file.getPath())) {
                    continue;
                }
                // The folder size is summed recursively right away, and the row starts selected.
                // label falls back to the package name when the app cannot be found.
                add(res, new CacheTrashItem(file.getPath(), sizeOf(file), label(pm, dir.packageName), dir.title), true);
                covered.add(file.getPath());
            }
        }
        if (rules.files != null) {
            for (FileRecord rule : rules.files) {
                File[] files = new File(root, rule.path).listFiles();
                if (cancelled || files == null) {
                    continue;
                }
                String appName = rule.packageName;
                // A rule may name several packages joined by '+'. The first installed one supplies
                // the label; if none is installed, the raw combined string is shown.
                for (String pkg : rule.packageName.split("[+]")) {
                    if (installed.contains(pkg)) {
                        appName = label(pm, pkg);
                        break;
                    }
                }
                // Compiled per rule; the match must cover the whole file name.
                Pattern pattern = Pattern.compile(rule.pattern);
                for (File file : files) {
                    if (file.isFile() && pattern.matcher(file.getName()).matches()) {
                        add(res, new CacheTrashItem(file.getPath(), file.length(), appName, rule.typeName), true);
                        covered.add(file.getPath());
                    }
                }
            }
        }
    }

    /** Folders of rules whose app is not installed; nested ones are counted once. */
    private void scanLeftovers(ScanResult res, File root, Map<String, GroupRules> rules,
                               Set<String> installed, List<String> covered) {
        if (rules == null) {
            return;
        }
        List<DirRecord> dirs = new ArrayList<DirRecord>();
        for (GroupRules group : rules.values()) {
            if (group != null && group.dirs != null) {
                dirs.addAll(group.dirs);
            }
        }
        // Shortest paths come first, so a parent folder is added before the rule for any folder
        // inside it, and isCovered then skips the inner one.
        Collections.sort(dirs, new Comparator<DirRecord>() {
            @Override
            public int compare(DirRecord a, DirRecord b) {
                return a.path.length() - b.path.length();
            }
        });
        for (DirRecord dir : dirs) {
            File file = new File(root, dir.path);
            // isCovered checks prefixes, unlike the exact check in scanCaches, so anything under a
            // cache folder or an earlier leftover folder is skipped.
            if (cancelled || installed.contains(dir.packageName) || !file.exists() || isCovered(file.getPath(), covered)) {
                continue;
            }
            TrashItem item = new TrashItem(FileCategory.RESIDUAL_FILE, file.getPath(), sizeOf(file));
            item.name = dir.title;
            add(res, item, true);
            covered.add(file.getPath());
        }
    }

    private void walk(ScanResult res, String rootPath, File file, Set<String> covered, PackageManager pm) {
        String path = file.getPath();
        // covered holds exact paths, so a claimed folder cuts off its whole subtree. The walk gets
        // a new copy of covered for each top-level entry.
        if (cancelled || covered.contains(path)) {
            return;
        }
        if (file.isDirectory()) {
            // Only folders are recorded in visited and reported as progress paths.
            visited.add(path);
            progress(path, false);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    walk(res, rootPath, child, covered, pm);
                }
            }
            return;
        }
        // The relative path starts with the separator, for example "/download/a.apk", and is
        // lower-cased for the ignore and .apk checks.
        String relative = path.substring(rootPath.length()).toLowerCase(Locale.US);
        String mime = MimeTypeUtil.getMimeType(file.getName());
        long size = file.length();
        // Videos and images are matched before the ignore check, so they are found anywhere; only
        // APKs and large files respect ignored paths. Media rows start unselected and APKs start
        // selected.
        if (mime != null && mime.startsWith("video/")) {
            add(res, new VideoItem(path, size, duration(path)), false);
        } else if (mime != null && mime.startsWith("image/")) {
            add(res, new TrashItem(FileCategory.IMAGE_FILE, path, size), false);
        } else if (!isIgnored(relative)) {
            if (relative.endsWith(".apk")) {
                add(res, apkItem(pm, path, size), true);
            } else if (size >= LARGE_FILE_SIZE) {
                add(res, new DatedFileItem(path, size, file.lastModified()), false);
            }
        }
    }

    /**
     * Images are listed but left out of the trash total reported in progress.
     */
    private void add(ScanResult res, TrashItem item, boolean selected) {
        item.selected = selected;
        res.getCategoryResult().add(item);
        if (item.type != FileCategory.IMAGE_FILE) {
            trashBytes += item.size;
        }
        progress(item.path, false);
    }

    private void categoryDone(ScanResult res, FileCategory category, int donePercent) {
        // Using max means percent never goes down when a category reports a lower mark than one
        // already reached.
        percent = Math.max(percent, donePercent);
        long size = res.getCategoryResult().getSize(category);
        for (ScanObserver observer : observers()) {
            observer.onCategoryScanned(category, size);
        }
    }

    /** At most one progress call every 100 ms unless forced. */
    private void progress(String path, boolean force) {
        // lastProgressTime starts at 0, so the first call always goes through.
        long now = System.currentTimeMillis();
        if (!force && now - lastProgressTime < 100) {
            return;
        }
        lastProgressTime = now;
        for (ScanObserver observer : observers()) {
            observer.onScanProgress(path, percent, trashBytes);
        }
    }

    private static boolean isCovered(String path, List<String> covered) {
        for (String done : covered) {
            // Appending "/" keeps "/a/b" from matching "/a/bc".
            if (path.equals(done) || path.startsWith(done + "/")) {
                return true;
            }
        }
        return false;
    }

    /** Paths the rule database lists as not to be searched for APKs and large files. */
    private static boolean isIgnored(String relative) {
        for (String ignored : TrashDatabase.getIgnoredPaths()) {
            if (relative.equals(ignored) || relative.startsWith(ignored + "/")) {
                return true;
            }
        }
        return false;
    }

    static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles is null for plain files and for folders it cannot list; these contribute
        // File.length(), which ends the recursion.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static String label(PackageManager pm, String packageName) {
        try {
            // Any failure, such as an unknown package, returns the package name instead.
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (Exception e) {
            return packageName;
        }
    }

    /** An APK named by the app label inside it when it can be read. */
    private static TrashItem apkItem(PackageManager pm, String path, long size) {
        TrashItem item = new TrashItem(FileCategory.APK_FILE, path, size);
        try {
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info != null && info.applicationInfo != null) {
                // Pointing both source dirs at the archive lets loadLabel read the label from the
                // file itself.
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
                item.name = String.valueOf(info.applicationInfo.loadLabel(pm));
            }
        } catch (Exception e) {
            // Not a readable package: the file name stays.
        }
        return item;
    }

    private static String duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) {
                // Truncated to whole seconds: 125900 ms becomes 125 s, shown as "2:05".
                long seconds = Long.parseLong(ms) / 1000;
                return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
            }
        } catch (Exception e) {
            // Unreadable video: no duration.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Returned when the retriever fails or the file has no duration.
        return "-";
    }
}
