/*
 * Builds the referrer request from the app's common request fields plus the referrer and its
 * arrival time. It adds device keys only when they are ready, then hands the task mark to the app
 * to run.
 */
package com.ad.config;

import com.tools.app.task.mark.SubmitReferrerTaskMark;
import com.tools.cleanmaster.CleanApplication;

import java.util.Map;

/** Submits the install referrer to the server; the result reaches the app's onTaskFinished. */
public class ReferrerHelper {

    private final DeviceInfo deviceInfo;

    public ReferrerHelper(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /** receivedAt is when the referrer first arrived, also on a retry. */
    public void submitReferrer(CleanApplication app, SubmitReferrerTaskMark mark, String referrer, long receivedAt) {
        Map<String, String> params = app.getRequestParams().toMap();
        params.put("referrer", referrer);
        params.put("referrer_time", String.valueOf(receivedAt));
        // Language and the two keys are added only after deviceInfo reports it is initialized;
        // before that, the request goes without them.
        if (deviceInfo.isInitialized()) {
            params.put("language", deviceInfo.getLanguage());
            params.put("primary_key", deviceInfo.getPrimaryKey());
            params.put("secondary_key", deviceInfo.getSecondaryKey());
        }
        mark.setRequestParams(params);
        app.runTask(mark, null);
    }
}
