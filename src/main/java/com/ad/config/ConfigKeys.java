/*
 * Constant names only; each value is the setting's name itself.
 */
package com.ad.config;

/** Names of settings that ResourceUtils.resolve reads (string resources of the same name). */
public class ConfigKeys {

    public static final String PRIMARY_KEY = "primary_key";
    public static final String SECONDARY_KEY = "secondary_key";
}
