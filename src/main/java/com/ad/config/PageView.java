package com.ad.config;

/**
 * A status view a result page may hold (ResultSingleActivity.statusView); no screen sets one yet.
 */
public interface PageView {
}
