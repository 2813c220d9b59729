/*
 * Toggles an item's selected flag in place and notifies an optional listener.
 */
package com.ad.config;

/**
 * Flips the selection of an item of a file list and tells the listener.
 */
public class ItemSelectionHelper {

    public interface SelectionListener {
        void onSelectionChanged(int position, TrashItem item);
    }

    public static void toggle(int position, TrashItem item, SelectionListener listener) {
        // The item is changed before the listener runs, so the listener sees the new state; a null
        // listener just skips the notice.
        item.selected = !item.selected;
        if (listener != null) {
            listener.onSelectionChanged(position, item);
        }
    }
}
