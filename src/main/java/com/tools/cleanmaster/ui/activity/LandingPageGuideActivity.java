/*
 * Shows one scene card chosen by the intent. onPrepareData copies the intent extras into the
 * inherited extras bundle and picks the CardData whose id matches the scene type. onCreate shows
 * that card with those extras after its super call returns. The ad placement is always LANDING.
 */
package com.tools.cleanmaster.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ad.config.CardData;
import com.ad.config.AdPlacement;
import com.ad.config.R;
import com.tools.cleanmaster.ui.base.ResultSingleActivity;

/**
 * Landing page of the scene notifications: one card for the scene in
 * "com.optimizer.module.scene.scene_type" with its action, and the LANDING ad.
 */
public class LandingPageGuideActivity extends ResultSingleActivity {

    public static final String EXTRA_SCENE_TYPE = "com.optimizer.module.scene.scene_type";

    private CardData scene;

    @Override
    public PageType getPageType() {
        return PageType.SingleCardPage;
    }

    @Override
    protected void onPrepareData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_landing_page);
        findViewById(R.id.function_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Copied so that showCardPage receives every intent extra, such as the scene value and
            // package.
            extras.putAll(getIntent().getExtras());
        }
        // The long key wins, then the plain scene_type key, else -1. An id that matches no
        // CardData, including -1, leaves CPU_COOLER.
        int id = extras.getInt(EXTRA_SCENE_TYPE, extras.getInt("scene_type", -1));
        scene = CardData.CPU_COOLER;
        // The loop never breaks, so if two constants shared an id the last one would be chosen.
        for (CardData data : CardData.values()) {
            if (data.id == id) {
                scene = data;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCardPage(scene, extras);
    }

    @Override
    protected AdPlacement createCardSource() {
        return AdPlacement.LANDING;
    }

    @Override
    protected void onBindViews() {
    }

    @Override
    protected void onBindData() {
    }
}
