/*
 * Holds a scan's trash items grouped by FileCategory in an EnumMap, and every method is
 * synchronized on the instance. Lists are created on first request, sizes are summed on demand,
 * add files an item under its own type, and removeCleaned drops flagged items from all lists.
 */
package com.ad.config;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Items of one scan by category. getItems hands out the live list, so a screen that removes
 * deleted items from it updates the result for the other screens too.
 */
public class CategoryResult {
    private final Map<FileCategory, List<TrashItem>> items = new EnumMap<FileCategory, List<TrashItem>>(FileCategory.class);

    public synchronized List<TrashItem> getItems(FileCategory category) {
        List<TrashItem> list = items.get(category);
        if (list == null) {
            // Asking for an empty category creates and stores a list, so later calls return that
            // same list object.
            list = new ArrayList<TrashItem>();
            items.put(category, list);
        }
        return list;
    }

    public synchronized long getSize(FileCategory category) {
        long size = 0;
        // Example: items of 100 and 250 bytes give 350; a category with no items gives 0.
        for (TrashItem item : getItems(category)) {
            size += item.size;
        }
        return size;
    }

    synchronized void add(TrashItem item) {
        // The item's type picks the list, so each item is counted under exactly one category.
        getItems(item.type).add(item);
    }

    synchronized void removeCleaned() {
        for (List<TrashItem> list : items.values()) {
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the list.
            Iterator<TrashItem> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().cleaned) {
                    it.remove();
                }
            }
        }
    }
}
