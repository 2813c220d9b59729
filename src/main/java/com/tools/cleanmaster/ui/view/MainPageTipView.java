/*
 * Adds no behaviour to TextView and only passes the context and layout attributes through to the
 * superclass constructor.
 */
package com.tools.cleanmaster.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Banner on the home card suggesting the automatic clean; the screen shows it while both
 * automatic options are off.
 */
public class MainPageTipView extends TextView {
    public MainPageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
