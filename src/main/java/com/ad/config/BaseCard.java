/*
 * Abstract Card subclass that only forwards its placement and index to Card; LoadingAdCard builds
 * on it.
 */
package com.ad.config;

public abstract class BaseCard extends Card {

    public BaseCard(AdPlacement entry, int index) {
        super(entry, index);
    }
}
