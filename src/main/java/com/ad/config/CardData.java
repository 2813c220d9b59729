/*
 * Each constant carries a fixed numeric id from 1 to 6, kept apart from its declaration order.
 */
package com.ad.config;

/**
 * Scene kinds of the notification cards; id travels in the landing page's scene-type extra.
 */
public enum CardData {
    BG_CPU_OVERLOAD(1),
    BG_MEM_OVERLOAD(2),
    BATTERY_LOW(3),
    BAT_SHARPDEC(4),
    CPU_COOLER(5),
    NETFRQ_SCREENOFF(6);

    public final int id;

    CardData(int id) {
        this.id = id;
    }
}
