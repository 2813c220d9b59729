/*
 * Takes the referrer extra from an incoming broadcast and posts it to the application as a bus
 * message. A broadcast without that extra is dropped.
 */
package com.hm.base.android.mob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.ad.config.R;

/** The store's install-referrer broadcast: its "referrer" goes on the bus as msg_receive_referrer_url. */
public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // With no extra, nothing is posted, so bus handlers can count on msg.obj being a non-null
        // String.
        if (referrer == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = R.id.msg_receive_referrer_url;
        msg.obj = referrer;
        AMApplication.getInstance().postMessage(msg);
    }
}
