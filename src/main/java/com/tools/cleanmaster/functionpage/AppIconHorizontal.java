/*
 * Shows a horizontally scrolling row of app icons with an optional text button at its right end.
 * The constructor builds the scroll view, its inner icon row and the hidden button once.
 * setAppsIcons replaces the icons on each call, while setIsNeedShowArrow and setArrowClickListener
 * only change the button. startExitAnimation fades the whole row out.
 */
package com.tools.cleanmaster.functionpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.config.AppInfo;
import com.ad.config.R;

import java.util.ArrayList;

/** A row of running-app icons with a "Details" arrow at its end. */
public class AppIconHorizontal extends LinearLayout {

    private final LinearLayout icons;
    private final TextView arrow;

    public AppIconHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        icons = new LinearLayout(context);
        icons.setOrientation(HORIZONTAL);
        scroll.addView(icons);
        // Zero width with weight 1 gives the scroll view all width the button does not take, so
        // the button keeps its natural size at the right end.
        addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        arrow = new TextView(context);
        arrow.setText(R.string.common_details);
        arrow.setTextColor(0xFFFFFFFF);
        int pad = dp(12);
        arrow.setPadding(pad, pad, pad, pad);
        // Hidden by default, so a caller must call setIsNeedShowArrow(true) to show it.
        arrow.setVisibility(GONE);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to pixels and truncates, e.g. 12 dp at density 2.75 gives 33 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setAppsIcons(ArrayList<AppInfo> apps) {
        // Clears the old icons first, so repeated calls never stack rows; an empty list leaves the
        // row blank.
        icons.removeAllViews();
        for (AppInfo app : apps) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(app.icon);
            icon.setContentDescription(app.label);
            // Each icon is 40 dp square with 8 dp after it, including after the last one.
            LayoutParams lp = new LayoutParams(dp(40), dp(40));
            lp.rightMargin = dp(8);
            icons.addView(icon, lp);
        }
    }

    public void setIsNeedShowArrow(boolean show) {
        arrow.setVisibility(show ? VISIBLE : GONE);
    }

    public void setArrowClickListener(View.OnClickListener listener) {
        arrow.setOnClickListener(listener);
    }

    public void startExitAnimation(Animation.AnimationListener listener) {
        Animation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(400);
        // Keeps the row at alpha 0 after the fade, but the view still keeps its place in the
        // layout.
        anim.setFillAfter(true);
        anim.setAnimationListener(listener);
        startAnimation(anim);
    }
}
