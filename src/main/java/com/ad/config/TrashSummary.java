/*
 * from() makes a fresh group per category in a fixed order and hands each to add(). add() copies
 * the category's items into the group and keeps it only if it gained children. The size totals
 * then just sum over the kept groups.
 */
package com.ad.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the trash list built from a scan result: app caches, leftovers, APKs, then large
 * files (LargeFileTrash) and videos (VideoTrash). Empty groups are left out.
 */
public class TrashSummary {
    private final List<TrashGroup> groups = new ArrayList<TrashGroup>();

    /** Null only without a result. */
    public static TrashSummary from(ScanResult result) {
        if (result == null) {
            return null;
        }
        TrashSummary summary = new TrashSummary();
        CategoryResult categories = result.getCategoryResult();
        summary.add(new TrashGroup(R.string.cache_trash_item), categories, FileCategory.APP_TRASH_FILE);
        summary.add(new ResidualTrash(), categories, FileCategory.RESIDUAL_FILE);
        summary.add(new ApkTrash(), categories, FileCategory.APK_FILE);
        summary.add(new LargeFileTrash(), categories, FileCategory.LARGE_FILE);
        summary.add(new VideoTrash(), categories, FileCategory.VIDEO_FILE);
        return summary;
    }

    private void add(TrashGroup group, CategoryResult categories, FileCategory category) {
        // Holds the CategoryResult's monitor for the whole copy, so code that locks the same
        // object cannot change the item list midway.
        synchronized (categories) {
            for (TrashItem item : categories.getItems(category)) {
                group.addItem(item);
            }
        }
        if (!group.getChildren().isEmpty()) {
            groups.add(group);
        }
    }

    public List<TrashGroup> getGroups() {
        return groups;
    }

    /**
     * Sums every kept group's size; with no groups, for example a scan that found nothing, it
     * returns 0.
     */
    public long getTotalSize() {
        long size = 0;
        for (TrashGroup group : groups) {
            size += group.getSize();
        }
        return size;
    }

    public long getSelectedSize() {
        long size = 0;
        for (TrashGroup group : groups) {
            size += group.getSelectedSize();
        }
        return size;
    }
}
