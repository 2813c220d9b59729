/*
 * Inflates the default card layout and caches its icon, title, description, container, execute and
 * ad-corner views in public fields so the caller can fill them after createView returns.
 */
package com.ad.config;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tools.cleanmaster.CleanApplication;

public class DefaultCardBuilder extends CardBuilder {


    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public RelativeLayout cardContainer;
    public TextView executeView;
    public ImageView adCornerIcon;

    @Override
    public View createView(Activity activity, Card card, int index, AdPlacement entry) {
        // With a null root, the XML root's layout parameters are not applied until the view is
        // added to a parent; the application context is used, not the activity.
        view = LayoutInflater.from(CleanApplication.getApp()).inflate(R.layout.default_card, null);
        iconView = (ImageView) view.findViewById(R.id.toolbox_normal_list_item_icon);
        titleView = (TextView) view.findViewById(R.id.func_title);
        descView = (TextView) view.findViewById(R.id.func_desc);
        cardContainer = (RelativeLayout) view.findViewById(R.id.func_card_container);
        executeView = (TextView) view.findViewById(R.id.func_execute);
        adCornerIcon = (ImageView) view.findViewById(R.id.func_ad_corner);

        return view;
    }

}
