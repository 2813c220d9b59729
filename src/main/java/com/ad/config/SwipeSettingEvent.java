/*
 * Answers a settings-screen permission request with a dialog. The allow button lets the executor
 * open settings, while the deny button and dismissing the dialog both cancel, so every way out
 * settles the request.
 */
package com.ad.config;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** Overlay-permission request for swipe: says why, then opens the settings screen or gives up. */
public class SwipeSettingEvent implements RequestCallback<Void> {

    @Override
    public void showRationale(Context context, Void data, final PermissionRequest.Executor executor) {
        // The dialog needs a context that can show windows, such as an activity.
        new AlertDialog.Builder(context)
                .setTitle(R.string.swipe_permission_title)
                .setMessage(R.string.swipe_permission_message)
                .setPositiveButton(R.string.swipe_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton(R.string.swipe_permission_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        executor.cancel();
                    }
                })
                .show();
    }
}
