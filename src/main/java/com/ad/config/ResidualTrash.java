/*
 * Groups leftover folders of uninstalled apps under one titled section and turns each trash item
 * into a row that reports its size.
 */
package com.ad.config;

/**
 * Folders left behind by apps that are no longer installed.
 */
public class ResidualTrash extends TrashGroup {
    public ResidualTrash() {
        super(R.string.residual_uninstall_trash_item);
    }

    @Override
    protected ListItem createItem(TrashItem item) {
        return new Item(item);
    }

    /** Row of one leftover folder, named by its rule. */
    public static class Item extends ListItem {
        public Item(TrashItem trashItem) {
            super(trashItem);
        }

        /** Size of the whole folder. */
        public long getTotalSize() {
            return trashItem.size;
        }
    }
}
