/*
 * Starts the Intent carried in the real_intent extra, if there is one, and finishes at once
 * without showing anything of its own.
 */
package com.tools.cleanmaster.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Trampoline of the scene cards: starts the card's own intent ("real_intent") and closes.
 */
public class SceneEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent realIntent = getIntent().getParcelableExtra("real_intent");
        // A missing extra just closes the activity with nothing started.
        if (realIntent != null) {
            startActivity(realIntent);
        }
        finish();
    }
}
