/*
 * Shows the placement's current banner ad as a full-screen interstitial. The static start method
 * launches the screen with an entrance name. Both onCreate and onNewIntent then redraw the random
 * title and call bindEntrance. bindEntrance resolves the placement from that name and closes the
 * screen unless the current ad is an AmBannerAd. Otherwise it wires the close button and a
 * one-time pre-draw listener that report closed and shown to the placement's controller, and it
 * moves the banner view into the ad container. The listeners read the inherited placement field,
 * which is reassigned on every bind.
 */
package com.tools.ad.adscene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ad.config.Ad;
import com.ad.config.AdPlacement;
import com.ad.config.R;
import com.ad.config.AdType;
import com.ad.config.AdmobBannerItem;
import com.ad.config.AdmobNewBannerItem;
import com.ad.config.AmBannerAd;

import java.util.Random;

public class InterstitialOfBannerActivity extends InterstitialActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as an application or service
     * context, start this screen. The entrance string travels as the entranceType extra that
     * bindEntrance reads back.
     */
    public static void start(Context context, String entrance) {
        Intent starter = new Intent(context, InterstitialOfBannerActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("entranceType", entrance);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_banner_to_interstitial);
        initWindow();
        refreshTitle();
        bindEntrance(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets a new percentage and rebinds to whatever ad the new intent's
        // entrance currently holds.
        refreshTitle();
        bindEntrance(intent);
    }

    // Shows a randomized recommendation percentage between 89 and 98.
    private void refreshTitle() {
        Random r = new Random();
        int percent = 98 - r.nextInt(10);
        String recommendText = getResources().getString(R.string.ad_user_recommend);
        TextView tvTitle = (TextView) findViewById(R.id.tv_recommend_title);
        tvTitle.setText(percent + recommendText);
    }

    /**
     * A null intent, or a current ad that is not an AmBannerAd, closes the screen before any
     * listener is set. The reported AdType depends on the subclass: AdmobBannerItem reports
     * AM_BANNER, AdmobNewBannerItem reports AM_NEW_BANNER, and any other AmBannerAd reports
     * nothing.
     */
    private void bindEntrance(Intent intent) {
        if (intent == null) {
            closeActivity();
            return;
        }

        placement =
                AdPlacement.forEntrance(intent.getStringExtra("entranceType"));
        Ad ad = placement.getController().getCurrentAd();
        if (!(ad instanceof AmBannerAd)) {
            closeActivity();
            return;
        }

        final AmBannerAd bannerAd = (AmBannerAd) ad;

        View close = findViewById(R.id.tv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerAd instanceof AdmobBannerItem) {
                    placement.getController().onAdClosed(AdType.AM_BANNER);
                } else if (bannerAd instanceof AdmobNewBannerItem) {
                    placement.getController().onAdClosed(AdType.AM_NEW_BANNER);
                }
                closeActivity();
            }
        });

        // Reports the impression once, right before the root view is first drawn.
        final View rootView = findViewById(R.id.root);
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the shown event is reported only once.
                // Returning false cancels this single drawing pass.
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (bannerAd instanceof AdmobBannerItem) {
                    placement.getController().onAdShown(AdType.AM_BANNER);
                } else if (bannerAd instanceof AdmobNewBannerItem) {
                    placement.getController().onAdShown(AdType.AM_NEW_BANNER);
                }
                return false;
            }
        });

        try {
            ViewGroup container = (ViewGroup) findViewById(R.id.layout_ad_container);
            // Clears a banner left in the container by an earlier bind, so a rebind on a new
            // intent never stacks two ads.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            View adView = bannerAd.getView();
            if (adView != null) {
                // A view can have only one parent, and addView throws if the banner is still
                // attached elsewhere, so it is detached first. Any exception in this block is
                // printed and swallowed, which leaves the screen open without an ad view.
                final ViewParent parent = adView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                }
                container.addView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeActivity() {
        // Only finishes the activity; the close button reports onAdClosed before it calls this.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
