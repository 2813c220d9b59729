/*
 * Picks a placement, from the entrance_name extra or from a subclass, and takes its controller's
 * current ad. Interstitial and reward ads are shown by the controller, and this screen closes at
 * once. Any other ad has its view moved into this layout with a title and a close button, and the
 * controller is released when the screen really ends.
 */
package com.tools.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad.config.Ad;
import com.ad.config.AdPlacement;
import com.ad.config.InterstitialItem;
import com.ad.config.MediationAdController;
import com.ad.config.R;
import com.ad.config.RewardAd;

/**
 * Shows a placement's loaded ad outside the app (the placement named by "entrance_name"): a
 * full-screen ad shows itself, a banner or native ad is placed here with a close button.
 */
public class ObserverActivity extends Activity {

    /**
     * Set only once an ad view is placed here, so a screen that closed early releases nothing in
     * onDestroy.
     */
    private MediationAdController controller;

    protected AdPlacement getPlacement() {
        return AdPlacement.forEntrance(getIntent().getStringExtra("entrance_name"));
    }

    /** The line above the ad; 0 for none. */
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdPlacement placement = getPlacement();
        MediationAdController placed = placement == null ? null : placement.getController();
        Ad ad = placed == null ? null : placed.getCurrentAd();
        // A null placement, controller or ad falls through to the view check and finishes with
        // nothing shown.
        if (ad instanceof InterstitialItem || ad instanceof RewardAd) {
            placed.show();
            finish();
            return;
        }
        View adView = ad == null ? null : placed.getAdView();
        if (adView == null) {
            finish();
            return;
        }
        controller = placed;
        setContentView(R.layout.outer_ad_activity);
        TextView title = (TextView) findViewById(R.id.outer_title);
        if (getTitleId() != 0) {
            title.setText(getTitleId());
        } else {
            title.setVisibility(View.GONE);
        }
        // A view can have only one parent, so it is detached from any earlier container before it
        // is added.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        ((ViewGroup) findViewById(R.id.outer_ad_container)).addView(adView);
        findViewById(R.id.outer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The ad shown here is used up: the next event loads a new one. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotation recreates the screen and keeps the ad. Only a real close releases it.
        if (controller != null && !isChangingConfigurations()) {
            controller.release();
        }
    }
}
