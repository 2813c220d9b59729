/*
 * Base for trash-list rows; every read and write goes through the TrashItem it wraps.
 */
package com.ad.config;

/**
 * A child row of the trash list: one trash entry.
 */
public abstract class ListItem {
    public TrashItem trashItem;

    protected ListItem(TrashItem trashItem) {
        this.trashItem = trashItem;
    }

    public String getName() {
        return trashItem.name;
    }

    public long getSize() {
        return trashItem.size;
    }

    public boolean isSelected() {
        return trashItem.selected;
    }

    /**
     * Writes to the TrashItem itself, so any other holder of the same item sees the change.
     */
    public void setSelected(boolean selected) {
        trashItem.selected = selected;
    }
}
