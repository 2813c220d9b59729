/*
 * Calls a function page makes to its host as it moves through start, result, detail and finish.
 */
package com.ad.config;

/** Steps of a function page, reported to its host activity. */
public interface PageListener {
    void onStart();

    void onNormalStart();

    void onResultShown();

    void onDetailShown();

    void onFinish(boolean anySelected);

    void onComplete();
}
