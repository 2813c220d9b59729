/*
 * Popup window holding a white vertical list of text rows, one per OverflowMenuItem, shown below
 * the anchor given at construction. addItem builds each row from the item's title, mark and click
 * listener, and rows appear in the order they are added. show drops the window down from the
 * anchor.
 */
package com.ad.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down menu under an anchor view, built from OverflowMenuItems.
 */
public class OverflowMenu extends PopupWindow {
    private final View anchor;
    private final LinearLayout list;

    /**
     * The anchor's context builds every row later, and the same anchor positions the popup in
     * show.
     */
    public OverflowMenu(View anchor) {
        super(anchor.getContext());
        this.anchor = anchor;
        list = new LinearLayout(anchor.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Focusable lets the popup take key events such as back, which closes it.
        setFocusable(true);
    }

    public void addItem(final OverflowMenuItem item) {
        Context context = anchor.getContext();
        // 14dp converted to pixels for the screen density. For example, at density 2.0 pad is 28
        // px, which gives 56 px of side padding, 28 px top and bottom, and a 14 px dot.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        TextView view = new TextView(context);
        view.setText(item.title);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        // A marked item gets a red dot at the row's right end, half the padding wide and spaced
        // from the text by the same amount.
        if (item.marked) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            dot.setSize(pad / 2, pad / 2);
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
            view.setCompoundDrawablePadding(pad / 2);
        }
        // Row clicks go straight to the item's listener; the menu stays open unless that listener
        // dismisses it.
        view.setOnClickListener(item.listener);
        list.addView(view);
    }

    public void show() {
        showAsDropDown(anchor);
    }
}
