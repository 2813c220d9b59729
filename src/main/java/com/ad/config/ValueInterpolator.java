package com.ad.config;

import android.animation.ArgbEvaluator;

/** Blends two colours channel by channel. */
public class ValueInterpolator extends ArgbEvaluator {
}
