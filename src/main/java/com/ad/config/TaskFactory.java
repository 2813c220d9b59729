/*
 * Lazily creates one shared factory that sends scan requests to the single TrashScanner. Each
 * request either attaches the observer to an existing or finished result, or goes through
 * startScan.
 */
package com.ad.config;

/**
 * Hands out the trash scanner with a scan for the given observer.
 */
public class TaskFactory {
    private static TaskFactory instance;

    public static synchronized TaskFactory getInstance() {
        if (instance == null) {
            instance = new TaskFactory();
        }
        return instance;
    }

    /**
     * Starts a scan that reports to observer, or joins the running one. With reuse set, a scan
     * that has already ended is kept and only the observer is added. The last flag is not used by
     * this scanner (both callers pass false).
     */
    public TrashScanner createScanTask(ScanObserver observer, boolean reuse, boolean unused) {
        TrashScanner scanner = TrashScanner.getInstance();
        // hasResult is true while a scan runs or once one has ended. Otherwise startScan either
        // joins a running scan or launches a new one.
        if (reuse && scanner.hasResult()) {
            scanner.addObserver(observer);
        } else {
            scanner.startScan(observer);
        }
        return scanner;
    }
}
