/*
 * Shows the placement's current native ad full screen inside an ad card. The static start method
 * launches the screen with an entrance name, and onCreate and onNewIntent both call bindEntrance.
 * bindEntrance resolves the placement, takes its controller's config and current ad, and builds a
 * card whose type depends on the ad source. It then binds the ad and attaches listeners that
 * report shown and closed events to the same controller under an AdType derived from the source.
 * Any failure to get a native ad or to bind it closes the screen.
 */
package com.tools.ad.adscene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ad.config.Ad;
import com.ad.config.AdConfig;
import com.ad.config.AdException;
import com.ad.config.AdInfo;
import com.ad.config.AdPlacement;
import com.ad.config.R;
import com.ad.config.AdSourceChecks;
import com.ad.config.AdType;
import com.ad.config.MediationAdLoader;
import com.ad.config.BaseNativeAd;
import com.ad.config.NativeCardListener;
import com.hm.adsui.card.CommonNativeAdCardView;
import com.hm.adsui.card.FullScreenAmNativeADCardView;
import com.hm.adsui.card.FullScreenNativeAdCardView;

public class InterstitialOfNativeActivity extends InterstitialActivity {

    /**
     * NEW_TASK allows a non-activity context to launch the screen, and the entrance name rides in
     * the entranceType extra.
     */
    public static void start(Context context, String entrance) {
        Intent starter = new Intent(context, InterstitialOfNativeActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("entranceType", entrance);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_native_to_interstitial);

        initWindow();
        bindEntrance(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindEntrance(intent);
    }

    /**
     * The screen closes in three cases: the intent is null, the current ad is not a BaseNativeAd,
     * or bindAd throws AdException. In every one of these cases no listener is attached.
     */
    private void bindEntrance(Intent intent) {
        if (intent == null) {
            closeActivity();
            return;
        }

        placement = AdPlacement.forEntrance(intent.getStringExtra("entranceType"));
        AdConfig config = placement.getController().getAdConfig();
        Ad ad = placement.getController().getCurrentAd();
        if (!(ad instanceof BaseNativeAd)) {
            closeActivity();
            return;
        }

        final BaseNativeAd nativeAd = (BaseNativeAd) ad;
        CommonNativeAdCardView cardView;
        // Ads for which AdSourceChecks.isAdmob is true get FullScreenAmNativeADCardView; every
        // other source gets FullScreenNativeAdCardView.
        if(AdSourceChecks.isAdmob(nativeAd)){
            cardView = new FullScreenAmNativeADCardView(this);
        }else{
            cardView = new FullScreenNativeAdCardView(this);
        }
        try {
            cardView.bindAd(config, nativeAd);
        } catch (AdException e) {
            e.printStackTrace();
            closeActivity();
            return;
        }
        // This is the same controller whose current ad was read above, so shown and closed events
        // go back to the loader that supplied the ad.
        final MediationAdLoader loader = placement.getController();
        cardView.setEventListener(new NativeCardListener() {
            @Override
            public void onAdShow(AdInfo adInfo) {
                // Checks run in order and the first match wins. isFacebook reports FB_NATIVE.
                // isAdmob reports AM_NATIVE when getSource is exactly "am" and AM_NEW_NATIVE
                // otherwise. isMopub reports MP_NATIVE, and anything else falls to DA_NATIVE.
                if (AdSourceChecks.isFacebook(nativeAd)) {
                    loader.onAdShown(AdType.FB_NATIVE);
                } else if (AdSourceChecks.isAdmob(nativeAd)) {
                    if ("am".equals(nativeAd.getSource())) {
                        loader.onAdShown(AdType.AM_NATIVE);
                    }  else {
                        loader.onAdShown(AdType.AM_NEW_NATIVE);
                    }
                } else if (AdSourceChecks.isMopub(nativeAd)) {
                    loader.onAdShown(AdType.MP_NATIVE);
                }else{
                    loader.onAdShown(AdType.DA_NATIVE);
                }
            }

            @Override
            public void onAdClick(AdInfo adInfo, int position) {

            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                // Uses the same source-to-type order as onAdShow, so the shown and closed reports
                // for one ad always carry the same AdType.
                if (AdSourceChecks.isFacebook(nativeAd)) {
                    loader.onAdClosed(AdType.FB_NATIVE);
                } else if (AdSourceChecks.isAdmob(nativeAd)) {
                    if ("am".equals(nativeAd.getSource())) {
                        loader.onAdClosed(AdType.AM_NATIVE);
                    } else {
                        loader.onAdClosed(AdType.AM_NEW_NATIVE);
                    }
                } else if (AdSourceChecks.isMopub(nativeAd)) {
                    loader.onAdClosed(AdType.MP_NATIVE);
                }else{
                    loader.onAdClosed(AdType.DA_NATIVE);
                }

                // The screen finishes only after the controller has been told the ad closed.
                closeActivity();
            }
        });

        cardView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                closeActivity();
                return true;
            }
        });

        try{
            ViewGroup container = (ViewGroup) findViewById(R.id.ad_native_container);
            if(container.getChildCount()>0){
                container.removeAllViews();
            }

            // Detaches the card from any earlier parent, because addView throws when a view
            // already has one. An exception here is printed, and the screen stays open.
            final ViewParent parent = cardView.getParent();
            if(parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(cardView);
            }

            container.addView(cardView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeActivity() {
        // Only finishes the activity; the card's onAdClose reports the close before it calls this.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
