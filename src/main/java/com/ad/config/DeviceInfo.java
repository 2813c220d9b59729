/*
 * Mutable bean of the keys and language used for requests. initialized is a flag that whoever
 * fills the bean sets, and nothing here checks it.
 */
package com.ad.config;

/** Keys and language sent with server requests; filled once the referrer step runs. */
public class DeviceInfo implements NetworkConfig {

    private String primaryKey;
    private String secondaryKey;
    private String language;
    /**
     * False until setInitialized(true) is called; each getter returns null until its setter has
     * run.
     */
    private boolean initialized;

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }

    public void setSecondaryKey(String secondaryKey) {
        this.secondaryKey = secondaryKey;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
