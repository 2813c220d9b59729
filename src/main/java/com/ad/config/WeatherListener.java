/*
 * Both callbacks take no arguments; implementers learn only that the event happened.
 */
package com.ad.config;

/**
 * Told when a weather notification is shown or tapped.
 */
public interface WeatherListener {
    void onNotifyShow();

    void onNotifyClick();
}
