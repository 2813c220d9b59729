/*
 * Inflates the phone storage card and exposes, for the image, video and large categories, the row
 * layout, the space text and a ProgressBarView in public fields so the caller can show each
 * category's figures after createView.
 */
package com.ad.config;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.view.ProgressBarView;

public class PhoneStateCardBuilder extends CardBuilder {

    public LinearLayout imageItem;
    public LinearLayout videoItem;
    public LinearLayout largeItem;

    public TextView imageSpaceView;
    public TextView videoSpaceView;
    public TextView largeSpaceView;
    public ProgressBarView imageProgress;
    public ProgressBarView videoProgress;
    public ProgressBarView largeProgress;

    @Override
    public View createView(Activity activity, Card card, int index, AdPlacement entry) {
        // Each call inflates a fresh view and replaces all nine references, so a builder holds
        // only its latest card.
        this.view = LayoutInflater.from(CleanApplication.getApp()).inflate(R.layout.phone_state_one_card, null);
        // findViewById is generic here, so no casts are written; a type that differs from the
        // layout fails with ClassCastException at assignment.
        imageItem = view.findViewById(R.id.image_item);
        videoItem = view.findViewById(R.id.video_item);
        largeItem = view.findViewById(R.id.large_item);

        imageSpaceView = view.findViewById(R.id.image_space);
        videoSpaceView = view.findViewById(R.id.video_space);
        largeSpaceView = view.findViewById(R.id.large_space);
        imageProgress = view.findViewById(R.id.image_progress);
        videoProgress = view.findViewById(R.id.video_progress);
        largeProgress = view.findViewById(R.id.large_progress);
        return view;
    }
}
