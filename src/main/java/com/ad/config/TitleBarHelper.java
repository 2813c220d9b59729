/*
 * Sets up a screen's title bar. The constructor finds the bar ViewGroup by id, inflates the shared
 * title layout into it only when the title view is missing, and sets the title text. The chained
 * init and icon methods then show or hide parts of that layout and return the same helper, so
 * calls follow create in one expression. Every lookup casts and uses the title_bar views without
 * null checks, so the bar must hold or receive that layout.
 */
package com.ad.config;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills a screen's title bar (any ViewGroup) with R.layout.title_bar: back arrow, title, a badge
 * dot and up to two icons on the right.
 */
public class TitleBarHelper {
    private final View bar;
    private final ActivityCallbacks callbacks;

    private TitleBarHelper(Activity activity, int barId, int titleRes, ActivityCallbacks callbacks) {
        ViewGroup group = (ViewGroup) activity.findViewById(barId);
        // Checking for the title view first keeps a second helper on the same bar from inflating a
        // duplicate layout. The inflated layout goes in at index 0, ahead of the bar's existing
        // children.
        if (group.findViewById(R.id.titlebar_title) == null) {
            group.addView(LayoutInflater.from(activity).inflate(R.layout.title_bar, group, false), 0);
        }
        bar = group;
        this.callbacks = callbacks;
        ((TextView) bar.findViewById(R.id.titlebar_title)).setText(titleRes);
    }

    public static TitleBarHelper create(Activity activity, int barId, int titleRes) {
        // Without callbacks, the back arrow does nothing when tapped, even after initLeft shows
        // it.
        return new TitleBarHelper(activity, barId, titleRes, null);
    }

    /** callbacks.goBack() is what the back arrow calls (see initLeft). */
    public static TitleBarHelper create(Activity activity, int barId, int titleRes, ActivityCallbacks callbacks) {
        return new TitleBarHelper(activity, barId, titleRes, callbacks);
    }

    /** Shows the back arrow. */
    public TitleBarHelper initLeft() {
        View back = bar.findViewById(R.id.titlebar_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callbacks is null for helpers made by the three-argument create.
                if (callbacks != null) {
                    callbacks.goBack();
                }
            }
        });
        return this;
    }

    /** A screen without right icons: both are hidden. */
    public TitleBarHelper initRight() {
        bar.findViewById(R.id.titlebar_right).setVisibility(View.GONE);
        bar.findViewById(R.id.titlebar_right2).setVisibility(View.GONE);
        return this;
    }

    public TitleBarHelper setRightIcon(int iconRes, View.OnClickListener listener) {
        return icon(R.id.titlebar_right, iconRes, listener);
    }

    public TitleBarHelper setSecondRightIcon(int iconRes, View.OnClickListener listener) {
        return icon(R.id.titlebar_right2, iconRes, listener);
    }

    /**
     * Shared by both right-icon setters. It sets the image, makes the icon visible again after
     * initRight has set it to GONE, and replaces any earlier click listener.
     */
    private TitleBarHelper icon(int id, int iconRes, View.OnClickListener listener) {
        ImageView icon = (ImageView) bar.findViewById(id);
        icon.setImageResource(iconRes);
        icon.setVisibility(View.VISIBLE);
        icon.setOnClickListener(listener);
        return this;
    }

    /** The dot over the right icon, e.g. for a menu entry not yet seen. */
    public void showBadge(boolean show) {
        bar.findViewById(R.id.titlebar_badge).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
