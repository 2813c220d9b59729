/*
 * Inflates the common list item card and holds its logo, small logo, title, description, execute
 * and ad-corner views, plus the placement, in public fields that are replaced on each createView
 * call.
 */
package com.ad.config;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.cleanmaster.CleanApplication;

public class ListItemCardBuilder extends CardBuilder {


    public ImageView logoIcon;
    public TextView titleView;
    public TextView descView;
    public TextView executeView;
    public ImageView smallLogoIcon;
    public AdPlacement entry;
    public ImageView adCornerIcon;

    @Override
    public View createView(Activity activity, Card card, int index, AdPlacement entry) {
        this.entry = entry;
        // Inflating through the application context means the view does not take the activity's
        // theme.
        view = LayoutInflater.from(CleanApplication.getApp()).inflate(R.layout.common_card_layout, null);
        logoIcon = (ImageView) view.findViewById(R.id.func_logo);
        titleView = (TextView) view.findViewById(R.id.func_title);
        descView = (TextView) view.findViewById(R.id.func_desc);
        executeView = (TextView) view.findViewById(R.id.func_execute);
        smallLogoIcon = (ImageView) view.findViewById(R.id.func_logo_small);
        adCornerIcon = (ImageView) view.findViewById(R.id.func_ad_corner);

        return view;
    }

}
