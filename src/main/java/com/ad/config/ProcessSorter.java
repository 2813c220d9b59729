/*
 * Builds a list of running apps, each with its memory share as an integer percent, its icon, label
 * and package name. refreshAsync computes the list on a dedicated HandlerThread and publishes it
 * in the volatile sortedList. getSortedList returns that cached list once it exists, and until
 * then computes a fresh one on the calling thread without storing it. Entries keep the order
 * returned by AppCleaner; no path reorders them.
 */
package com.ad.config;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;

import com.tools.cleanmaster.CleanApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class ProcessSorter {

    private static ProcessSorter instance;

    /**
     * Started in the constructor; its looper runs refresh tasks one at a time.
     */
    private HandlerThread sortThread = new HandlerThread("sortprocess");

    private Handler sortHandler;

    /**
     * volatile, so a list published by the sort thread is visible whole to other threads.
     */
    private volatile ArrayList<ProcessItem> sortedList;

    private ProcessSorter() {
        sortThread.start();
        sortHandler = new Handler(sortThread.getLooper());
    }

    public static ProcessSorter getInstance() {
        if (instance == null) {
            synchronized (ProcessSorter.class) {
                if (instance == null) {
                    instance = new ProcessSorter();
                }
            }
        }

        return instance;
    }

    public ArrayList<ProcessItem> getSortedList() {
        if (sortedList == null) {
            // Until the first async refresh finishes, each call recomputes on the caller's thread
            // and the result is not stored.
            return computeSync();
        } else {
            return sortedList;
        }
    }

    public void refreshAsync() {
        // The lock only covers the post; the work runs later on sortThread.
        synchronized (ProcessSorter.class) {
            sortHandler.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<AppInfo> appProcessInfos = AppCleaner.getRunningApps(CleanApplication.getInstance(), true);
                    int totalMemory = ProcessMemoryUtils.getTotalMemory(CleanApplication.getInstance(), appProcessInfos);

                    // A zero total is replaced so the division below never divides by zero: 5 when
                    // there is at most one app, otherwise the app count.
                    if (totalMemory == 0) {
                        if (appProcessInfos.size() <= 1) {
                            totalMemory = 5;
                        } else {
                            totalMemory = appProcessInfos.size();
                        }
                    }
                    // Built aside and published whole, so readers never see a list being filled.
                    ArrayList<ProcessItem> list = new ArrayList<>();

                    for (int i = 0; i < appProcessInfos.size(); i++) {
                        ProcessItem item = new ProcessItem();
                        // Integer math truncates: 300 out of a total of 1200 gives 25.
                        item.percent = ProcessMemoryUtils.getMemory(CleanApplication.getInstance(), appProcessInfos.get(i)) * 100 / totalMemory;
                        item.icon = appProcessInfos.get(i).icon;
                        item.label = appProcessInfos.get(i).label;
                        item.packageName = appProcessInfos.get(i).packageName;

                        list.add(item);
                    }
                    sortedList = list;
                }
            });
        }
    }

    private ArrayList<ProcessItem> computeSync() {
        ArrayList<AppInfo> appProcessInfos = AppCleaner.getRunningApps(CleanApplication.getInstance(), true);
        int totalMemory = ProcessMemoryUtils.getTotalMemory(CleanApplication.getInstance(), appProcessInfos);

        if (totalMemory == 0) {
            if (appProcessInfos.size() < 1) {
                totalMemory = 5;
            } else {
                totalMemory = appProcessInfos.size();
            }
        }
        ArrayList<ProcessItem> tempList = new ArrayList<>();

        for (int i = 0; i < appProcessInfos.size(); i++) {
            ProcessItem item = new ProcessItem();
            item.percent = ProcessMemoryUtils.getMemory(CleanApplication.getInstance(), appProcessInfos.get(i)) * 100 / totalMemory;
            item.icon = appProcessInfos.get(i).icon;
            item.label = appProcessInfos.get(i).label;
            item.packageName = appProcessInfos.get(i).packageName;

            tempList.add(item);
        }

        return tempList;
    }

    public void cancelPending() {
        if (sortHandler != null) {
            // Drops refresh tasks that have not started; one already running still publishes its
            // list.
            sortHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * As an inner class, each item holds a reference to the sorter that created it.
     */
    public class ProcessItem implements Serializable {
        private static final long serialVersionUID = 7812261183770300022L;

        public int percent;

        public Drawable icon;

        public String label;
        public String packageName;
    }
}
