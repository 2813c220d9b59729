/*
 * Getter and setter pairs over one stored record. Checksums and names are strings, size, id and
 * timestamp are longs, and state is an int.
 */
package com.ad.config;

/**
 * A stored item: name, checksums, size, state, group, id and time.
 */
public interface DataItem {
    String getName();

    void setName(String name);

    String getMd5();

    void setMd5(String md5);

    String getSha1();

    void setSha1(String sha1);

    long getSize();

    void setSize(long size);

    int getState();

    void setState(int state);

    String getGroupName();

    void setGroupName(String groupName);

    long getId();

    void setId(long id);

    long getTimestamp();

    void setTimestamp(long timestamp);
}
