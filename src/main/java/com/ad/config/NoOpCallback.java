/*
 * Special-request callback that skips the rationale: it runs the executor at once, so the settings
 * screen opens with no dialog first.
 */
package com.ad.config;

import android.content.Context;

/** Shows nothing before a special request and opens the settings screen at once. */
public class NoOpCallback implements RequestCallback<Void> {
    @Override
    public void showRationale(Context context, Void data, PermissionRequest.Executor executor) {
        executor.execute();
    }
}
