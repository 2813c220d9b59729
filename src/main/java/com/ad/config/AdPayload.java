/*
 * Carries one immutable analytics event of category, action, label and numeric value for posting
 * on the bus.
 */
package com.ad.config;

/** One analytics event sent on the bus (msg_ad_ga_record); a negative value means none. */
public class AdPayload {

    private final String category;
    private final String action;
    private final String label;
    private final long value;

    public AdPayload(String category, String action, String label, long value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    public AdPayload(String category, String action, String label) {
        // The three-argument form stores -1, so receivers can tell a missing value from 0.
        this(category, action, label, -1L);
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }
}
