/*
 * Used as EnumMap keys by CategoryResult and as the type of each TrashItem.
 */
package com.ad.config;

/**
 * Kinds of entries the trash scan finds. Images are only counted (phone-media card), the others
 * are listed on the main screen.
 */
public enum FileCategory {
    APP_TRASH_FILE,
    RESIDUAL_FILE,
    APK_FILE,
    LARGE_FILE,
    VIDEO_FILE,
    IMAGE_FILE
}
