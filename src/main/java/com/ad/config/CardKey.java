/*
 * Holds the string key each card returns from getKey; PhoneMediaCard and TrashCard pass their key
 * to PrefsHelper.isCardEnabled to read whether the card is switched on.
 */
package com.ad.config;

/**
 * 数据卡片开关key
 */
public enum CardKey {

    /**
     * 再次清理卡片开关KEY
     */
    TRASH("trash"),
    /**
     * 评分卡片开关KEY
     */
    RATE("rate"),
    /**
     * 广告卡片KEY
     */
    AD("ad"),

    LOADING_AD("loading_ad"),

    PHONE_MEDIA("phone_media"),

    CHARGING("charging"),

    AUTO_CLEAN("auto_clean"),
    /**
     * 开启滑动功能卡片开关KEY
     */
    SWIPE("swipe"),
    COOLER("cooler"),
    POWER("power"), BOOSTER("booster");

    public String key;

    CardKey(String key) {
        this.key = key;
    }

}
