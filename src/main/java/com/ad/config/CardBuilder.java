/*
 * Base for card builders; each createView builds a card's view and keeps it in view.
 */
package com.ad.config;

import android.app.Activity;
import android.view.View;

public abstract class CardBuilder {
    public View view;

    public abstract View createView(Activity activity, Card card, int i, AdPlacement entry);

}
