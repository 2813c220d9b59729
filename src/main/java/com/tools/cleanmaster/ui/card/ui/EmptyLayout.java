/*
 * A vertical, centred LinearLayout holding one TextView created in code, whose text setTips sets
 * from a string resource. Only the context-and-attributes constructor exists, so it can come from
 * XML inflation but not from a plain new EmptyLayout(context).
 */
package com.tools.cleanmaster.ui.card.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shown in place of an empty list, with one line of tips. */
public class EmptyLayout extends LinearLayout {

    private final TextView tips;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tips = new TextView(context);
        tips.setGravity(Gravity.CENTER);
        tips.setTextColor(0xFF757575);
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTips(int stringRes) {
        tips.setText(stringRes);
    }
}
