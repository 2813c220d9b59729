/*
 * Maps each card type to the CardBuilder class that makes its view holder. Several kinds share
 * ListItemCardBuilder or FuncCardBuilder, so a card of those kinds must cast its holder to that
 * shared class, and it fills only the views it needs.
 */
package com.ad.config;

public enum CardKind {
    DEFAULT(DefaultCardBuilder.class),
    RATE(RateCardBuilder.class),
    AD(AdBannerCardBuilder.class),
    LOADING_AD(LoadingAdCardBuilder.class),
    PHONE_MEDIA(PhoneStateCardBuilder.class),
    AUTO_CLEAN(ListItemCardBuilder.class),
    CHARGING(ListItemCardBuilder.class),
    SWIPE(ListItemCardBuilder.class),
    TRASH(ListItemCardBuilder.class),
    COOLER(FuncCardBuilder.class),
    POWER(FuncCardBuilder.class),
    BOOSTER(FuncCardBuilder.class);

    Class<? extends CardBuilder> viewClass;

    CardKind(Class<? extends CardBuilder> viewClass) {
        this.viewClass = viewClass;
    }

    /**
     * Builds a fresh holder through the class's no-argument constructor by reflection. On an
     * instantiation or access failure it prints the trace and returns null, so callers must handle
     * null.
     */
    public CardBuilder createCard() {
        try {
            return viewClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
