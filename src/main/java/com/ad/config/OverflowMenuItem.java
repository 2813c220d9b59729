/*
 * Plain holder read by OverflowMenu.addItem. Its values are copied into the row when it is built,
 * so changes made after addItem are not seen by that row.
 */
package com.ad.config;

import android.view.View;

/**
 * One entry of the overflow menu; a marked entry shows a dot.
 */
public class OverflowMenuItem {
    String title;
    boolean marked;
    View.OnClickListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
