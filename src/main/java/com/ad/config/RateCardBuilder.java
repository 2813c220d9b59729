/*
 * Inflates the rate card, keeps its content text and rate button, and returns only the inner
 * rate_container rather than the inflated root.
 */
package com.ad.config;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tools.cleanmaster.CleanApplication;

public class RateCardBuilder extends CardBuilder {

    public TextView contentView;
    public Button rateButton;

    @Override
    public View createView(Activity activity, Card card, int index, AdPlacement entry) {

        view = LayoutInflater.from(CleanApplication.getApp()).inflate(R.layout.result_card_list_view_item_rate, null);
        contentView = view.findViewById(R.id.rate_content_mem);
        rateButton = view.findViewById(R.id.rate_button);
        // view is replaced by the container, so the stored view is that child, not the inflated
        // root.
        view = view.findViewById(R.id.rate_container);

        return view;
    }

}
