/*
 * Base class of result-page cards. create maps a key string to a concrete card by scanning the
 * CardKey values, and each card reports its key, its CardKind and whether it should show.
 * CardAdapter drives the lifecycle hooks, which do nothing here, and calls bindView with the
 * builder it made for the card's kind. Every card takes the application instance when it is
 * constructed.
 */
package com.ad.config;

import android.app.Activity;

import com.tools.cleanmaster.CleanApplication;

/**
 * One card of a result page; entry is the result screen the card is shown on.
 */
public abstract class Card {

    protected CleanApplication app;
    protected AdPlacement entry;
    protected int index;
    /**
     * Starts true for each new card; nothing in this class clears it.
     */
    protected boolean firstLoad = true;

    public Card(AdPlacement entry, int index) {
        this.app = CleanApplication.getApp();
        this.entry = entry;
        this.index = index;
    }

    /** The card for a CardKey key, or null when the key has no card class. */
    public static Card create(String key, int index, AdPlacement entry) {
        // The first CardKey whose key equals the string decides. A null key matches nothing, so
        // the method returns null.
        for (CardKey cardKey : CardKey.values()) {
            if (!cardKey.key.equals(key)) {
                continue;
            }
            switch (cardKey) {
                case TRASH:
                    return new TrashCard(entry, index);
                case RATE:
                    return new RateCard(entry, index);
                case LOADING_AD:
                    return new LoadingAdCard(entry, index);
                case PHONE_MEDIA:
                    return new PhoneMediaCard(entry, index);
                case CHARGING:
                    return new ChargingCard(entry, index);
                case AUTO_CLEAN:
                    return new AutoCleanCard(entry, index);
                case SWIPE:
                    return new SwipeCard(entry, index);
                case COOLER:
                    return new CoolerCard(entry, index);
                case POWER:
                    return new PowerCard(entry, index);
                case BOOSTER:
                    return new BoosterCard(entry, index);
                // A matching CardKey with no card class here also yields null, so callers must
                // check the result.
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * By default availability is just shouldShow; subclasses can override it to add conditions.
     */
    public boolean isAvailable(AdPlacement entry) {
        return shouldShow(entry);
    }

    public abstract boolean shouldShow(AdPlacement entry);

    public abstract String getKey();

    public abstract CardKind getCardType();

    /**
     * CardAdapter.getView calls this on every display, after the card's builder has made its view.
     */
    public void bindView(Activity activity, CardBuilder builder, CardAdapter adapter, int position) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onRefresh() {
    }

    public void onDestroy() {
    }
}
