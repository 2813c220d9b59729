/*
 * Base for notification cards: subclasses build the Notification and supply two checks, and
 * isEnabled combines them with a global permission test and a readiness test for the landing
 * placement's ad, all of which must pass.
 */
package com.ad.config;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;

import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;
import com.tools.cleanmaster.CleanApplication;

public abstract class NotificationCard {
    public abstract Notification buildNotification();

    public abstract boolean checkBeforeShow();

    public abstract boolean checkPermission();

    /**
     * The checks short-circuit in order, so checkPermission and checkBeforeShow run only after the
     * global permission and the landing ad pass.
     */
    public boolean isEnabled() {
        if (!PermissionUtil.isAllowed(CleanApplication.getApp())) {
            return false;
        }
        if (!isLandingAdReady()) {
            return false;
        }
        if (!checkPermission()) {
            return false;
        }

        if (!checkBeforeShow()) {
            return false;
        }
        return true;
    }

    private boolean isLandingAdReady() {
        ADModule module = (ADModule) AMApplication.getInstance().getModule("ad_module");
        // Fetches the module registered as "ad_module" and asks its LANDING loader whether the ad
        // id from the landing controller is ready.
        return module.getAdController().getLoader(AdPlacement.LANDING).isReady(AdPlacement.LANDING.getController().getAdId());
    }

    /**
     * Holder of display settings; both icons default to the launcher icon and autoCancel defaults
     * to true.
     */
    public static class Options {
        public int smallIcon = R.drawable.ic_launcher;
        public int largeIconRes = R.drawable.ic_launcher;
        public Bitmap largeIcon;
        public CharSequence contentTitle;
        public CharSequence contentText;
        public CharSequence summary;
        public CharSequence subText;
        public CharSequence info;
        public CharSequence ticker;
        public String counter;
        public int iconTextColor;
        public Intent contentIntent;
        public boolean autoCancel = true;
        public int contentColor;
        public int flags;
        public int titleColor;
        public CardData action;
    }
}
