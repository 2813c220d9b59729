/*
 * Inflates the function card layout, records the placement, and exposes the logo, title,
 * description and execute views in public fields for the caller to fill after createView.
 */
package com.ad.config;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.cleanmaster.CleanApplication;

/**
 * create Func card view
 */
public class FuncCardBuilder extends CardBuilder {


    public ImageView logoIcon;
    public TextView titleView;
    public TextView descView;
    public TextView executeView;
    public AdPlacement entry;

    @Override
    public View createView(Activity activity, Card card, int index, AdPlacement entry) {
        this.entry = entry;
        // Inflated with the application context and no parent, so the caller attaches the view;
        // each call replaces the stored references.
        view = LayoutInflater.from(CleanApplication.getApp()).inflate(R.layout.func_card_layout, null);
        logoIcon = (ImageView) view.findViewById(R.id.func_logo);
        titleView = (TextView) view.findViewById(R.id.func_title);
        descView = (TextView) view.findViewById(R.id.func_desc);
        executeView = (TextView) view.findViewById(R.id.func_execute);


        return view;
    }


}
