package com.ad.config;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ad.config.Job;
import com.ad.config.w;
import com.airbnb.lottie.LottieAnimationView;

public class AnimationHelper {
    /**
     * Loads "ani/<name>.json" and its images from "ani/images/<name>". loop chooses b() over e().
     */
    public static void playAnimation(final Context context, final LottieAnimationView animationView, final String name, final boolean loop) {
        animationView.setImageAssetsFolder("ani/images/" + name);
        w.EnL.a(context, "ani/" + name + ".json", new Job() {

            @Override
            public void a(@Nullable w composition) {
                // If the composition is null, nothing is set or played.
                if (composition != null) {
                    animationView.setComposition(composition);
                    if (loop) {
                        animationView.b();
                    } else {
                        animationView.e();
                    }
                }
            }
        });
    }
}
