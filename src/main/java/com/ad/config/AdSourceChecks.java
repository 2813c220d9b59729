/*
 * Classifies an ad by its source tag. A null ad belongs to no network, and both "am" and "am_new"
 * count as the same network.
 */
package com.ad.config;

/** Tells an ad's network from its source tag. */
public final class AdSourceChecks {

    private AdSourceChecks() {
    }

    public static boolean isFacebook(Ad ad) {
        return ad != null && "fb".equals(ad.getSource());
    }

    public static boolean isAdmob(Ad ad) {
        return ad != null && ("am".equals(ad.getSource()) || "am_new".equals(ad.getSource()));
    }

    public static boolean isMopub(Ad ad) {
        return ad != null && "mp".equals(ad.getSource());
    }
}
