/*
 * Asks the system to dismiss the keyguard and closes at once. Android O and later use
 * KeyguardManager.requestDismissKeyguard; older releases add the window flag
 * FLAG_DISMISS_KEYGUARD.
 */
package com.tools.cleanmaster.ui.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/** Transparent screen that asks the system to dismiss a secure keyguard, then closes. */
public class DismissKeyguardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            km.requestDismissKeyguard(this, null);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // Runs right after the request on both branches, so the activity never stays on screen.
        finish();
    }
}
