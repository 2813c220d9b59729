/*
 * Keeps flags for the scan area (scan finished, cleaning, shrunk) and a list top margin, sets the
 * header's size text, and can replace the result list's layout params. The flags are stored here;
 * shrink and setIsShrink both write the field that isShrink reads back.
 */
package com.tools.cleanmaster.ui.view.trash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.config.R;
import com.ad.config.SizeFormatter;

/**
 * The scan area of the trash screen: circle header, result list and button. It holds the area's
 * state flags (the screen itself moves the list) and shows the trash size in the header.
 */
public class TrashCleanLayout extends RelativeLayout {
    private boolean scanFinished;
    private boolean cleaning;
    private boolean shrink;
    private int listMarginTop;

    public TrashCleanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsScanFinished(boolean finished) {
        scanFinished = finished;
    }

    public void setIsCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }

    public void setTrashSize(long size) {
        TextView text = (TextView) findViewById(R.id.trash_size_text);
        // If the size text view is not in the layout, the call does nothing.
        if (text != null) {
            text.setText(SizeFormatter.format(size));
        }
    }

    /** The circle gives way to the list. */
    public void shrink() {
        shrink = true;
    }

    public boolean isShrink() {
        return shrink;
    }

    public void setIsShrink(boolean shrink) {
        this.shrink = shrink;
    }

    public void setListMarginTop(int marginTop) {
        listMarginTop = marginTop;
    }

    /** Lays the area out again; params, when given, become the result list's place. */
    public void updateListLayout(LayoutParams params, boolean restore) {
        if (params != null) {
            // requestLayout runs whether or not params were given, so the area is measured again
            // either way.
            findViewById(R.id.list).setLayoutParams(params);
        }
        requestLayout();
    }
}
