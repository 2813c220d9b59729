/*
 * A single callback that shows the user a rationale and then must settle the request through the
 * executor.
 */
package com.ad.config;

import android.content.Context;

/**
 * Runs before a special (settings screen) permission request: call executor.execute() to open
 * the settings screen, or executor.cancel() to give up, which counts as denied.
 */
public interface RequestCallback<T> {
    void showRationale(Context context, T data, PermissionRequest.Executor executor);
}
