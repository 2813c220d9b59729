/*
 * Waiting screen shown while an interstitial trigger ad loads, with the ad image wobbling in an
 * endless rotation. A loaded message stops the animation and closes the screen. A failure message,
 * or the 8-second timeout posted in onCreate, stops the animation and switches to a static no-ad
 * image with a close icon. On that no-ad image, a tap on either view closes the screen.
 */
package com.tools.cleanmaster.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ad.config.ActivityTracker;
import com.ad.config.R.drawable;
import com.ad.config.R.id;
import com.ad.config.R.layout;
import com.tools.cleanmaster.ui.base.SingleActivity;

/**
 * 插屏触发类activity
 *
 */
public class TriggerActivity extends SingleActivity {
    private ImageView mCloseImageView, mAdAnimationImageView;
    private AnimatorSet mRotateAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout.activity_trigger);
        ActivityTracker.setTransparentStatusBar(this);
        // The timeout is posted before the views exist, but because it is delayed on the same
        // thread it cannot be handled before onCreate has created mRotateAnim.
        sendEmptyMessageDelayed(id.msg_ad_trigger_time_out, 8000L);
        initViews();
    }

    private void initViews() {
        mCloseImageView = (ImageView) findViewById(id.mCloseImageView);
        mAdAnimationImageView = (ImageView) findViewById(id.mAdAnimationImageView);
        startRotateAnim();
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == id.msg_ad_trigger_loaded) {
            onAdLoaded();
        } else if (message.what == id.msg_ad_trigger_fail) {
            showNoAdFallback();
        } else if (message.what == id.msg_ad_trigger_time_out) {
            // A failure does not cancel the timeout, so showNoAdFallback can run twice. The second call
            // only reapplies the same state.
            showNoAdFallback();
        }
    }

    private void onAdLoaded() {
        mAdAnimationImageView.clearAnimation();
        mRotateAnim.cancel();
        finish();
    }

    private void showNoAdFallback() {
        // clearAnimation removes only view animations; the rotation is an animator, so the set is
        // cancelled separately.
        mAdAnimationImageView.clearAnimation();
        mRotateAnim.cancel();
        mAdAnimationImageView.setBackgroundResource(drawable.bg_trigger_no_ad);
        mCloseImageView.setVisibility(View.VISIBLE);
        // With no ad, both the image and the close icon act as close buttons.
        mAdAnimationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The rotation repeats without end, so it is cancelled here to stop it once the screen is
        // gone.
        mRotateAnim.cancel();
    }

    private void startRotateAnim() {
        mAdAnimationImageView.setVisibility(View.VISIBLE);
        mRotateAnim = new AnimatorSet();
        ObjectAnimator rotateAnim = ObjectAnimator
                .ofFloat(mAdAnimationImageView, "rotation", 0, 10, -10, 6, -6, 3, -3, 0);
        mRotateAnim.playTogether(rotateAnim);
        // AnimatorSet has no repeat count of its own, so infinite restart is set on each child
        // ValueAnimator.
        for (Animator animation : mRotateAnim.getChildAnimations()) {
            if (animation instanceof ValueAnimator) {
                ((ValueAnimator) animation).setRepeatCount(ValueAnimator.INFINITE);
                ((ValueAnimator) animation).setRepeatMode(ValueAnimator.RESTART);
            }
        }
        // Each full swing cycle lasts 1200 ms and then restarts from 0.
        mRotateAnim.setDuration(1200);
        mRotateAnim.start();
    }
}
