/*
 * Trash group of leftover APK files, titled by a string resource; each TrashItem becomes an Item
 * row.
 */
package com.ad.config;

/**
 * APK files left on the storage.
 */
public class ApkTrash extends TrashGroup {
    public ApkTrash() {
        super(R.string.useless_apk_trash_item);
    }

    @Override
    protected ListItem createItem(TrashItem item) {
        return new Item(item);
    }

    /** Row of one APK; its name is the app label read from the APK. */
    public static class Item extends ListItem {
        /** The APK file's own entry. */
        public final TrashItem apkInfo;

        public Item(TrashItem trashItem) {
            super(trashItem);
            apkInfo = trashItem;
        }
    }
}
