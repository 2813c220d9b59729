// Stand-in for the Google Mobile Ads SDK (AdRequest), used because the SDK is not on Maven Central.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdRequest() {
    }

    /**
     * This stub takes no targeting options, unlike the real builder.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Stand-in fill rule: a non-empty unit id fills, an empty one fails; both later, on the main thread. */
    public static void answer(String unitId, final Runnable onFill, final AdListener listener) {
        final boolean fill = !TextUtils.isEmpty(unitId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    onFill.run();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }
}
