/*
 * Builds a view intent with a market URI for this package.
 */
package com.ad.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intent that opens this app's page in the app market. */
public class MarketHelper {

    public static Intent getRateIntent(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
        // Needed when the intent is started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
