/*
 * Holds the fields a native ad fills when it loads, and the listener that hears its events;
 * subclasses implement load and fill the fields. Click and impression calls from the app's cards
 * go to the listener unless a subclass overrides them. postNoFill gives networks without an SDK a
 * failure that arrives after load returns, as a real request would.
 */
package com.ad.config;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/** A native ad: title, body, button text, icon and cover, drawn by the app's own cards. */
public abstract class BaseNativeAd implements Ad {

    protected final String source;
    protected final String unitId;
    /**
     * Read at each event, so it may be set after load; while it is null, events are dropped.
     */
    protected NativeAdListener listener;
    protected String title;
    protected String body;
    protected String callToAction;
    protected Drawable icon;
    /**
     * Null until a subclass's load fills them, and they stay null when the network supplies none.
     */
    protected Drawable cover;

    protected BaseNativeAd(String source, String unitId) {
        this.source = source;
        this.unitId = unitId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public abstract void load();

    /**
     * Nothing to free here; subclasses that hold SDK objects override this.
     */
    public void destroy() {
    }

    @Override
    public String getSource() {
        return source;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getCover() {
        return cover;
    }

    /** The card showing this ad was clicked. */
    public void performClick() {
        if (listener != null) {
            listener.onNativeClicked(this);
        }
    }

    /** The card showing this ad was drawn. */
    public void recordImpression() {
        if (listener != null) {
            listener.onNativeImpression(this);
        }
    }

    /** For networks without an SDK here: the load fails later, on the main thread. */
    protected void postNoFill() {
        // Posting rather than calling directly means the failure never arrives inside load, so the
        // caller finishes its own setup first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeFailed(BaseNativeAd.this, AdConstants.ERROR_NO_SDK, source + " SDK not present");
                }
            }
        });
    }
}
