package com.ad.config;

/** One ad of one network, as listed in a placement's waterfall. */
public interface Ad {

    /** The network tag: "am", "am_new", "fb", "mp", "ft" or "da". */
    String getSource();
}
