/*
 * Holds one titled group of list rows built from scan items. addItem wraps each item through
 * createItem, which subclasses override to choose the row type. Sizes and the group tick are
 * recomputed from the rows on every call rather than stored, so they always follow the rows'
 * current state.
 */
package com.ad.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the trash list with its title and rows.
 */
public class TrashGroup {
    public final int titleRes;
    protected final List<ListItem> children = new ArrayList<ListItem>();

    public TrashGroup(int titleRes) {
        this.titleRes = titleRes;
    }

    /**
     * Returns the live list, not a copy; the list adapter indexes into it directly.
     */
    public List<? extends ListItem> getChildren() {
        return children;
    }

    /** A row for the item; subclasses give their own kind. */
    protected ListItem createItem(TrashItem item) {
        return new CacheItem(item);
    }

    void addItem(TrashItem item) {
        children.add(createItem(item));
    }

    public long getSize() {
        long size = 0;
        for (ListItem item : children) {
            size += item.getSize();
        }
        return size;
    }

    public long getSelectedSize() {
        long size = 0;
        for (ListItem item : children) {
            if (item.isSelected()) {
                size += item.getSize();
            }
        }
        return size;
    }

    /** True when every row is selected. */
    public boolean isSelected() {
        for (ListItem item : children) {
            if (!item.isSelected()) {
                return false;
            }
        }
        // An empty group is never reported as selected, so the check box of a group with no rows
        // stays clear.
        return !children.isEmpty();
    }

    public void setSelected(boolean selected) {
        for (ListItem item : children) {
            item.setSelected(selected);
        }
    }
}
