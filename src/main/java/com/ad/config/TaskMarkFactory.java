/*
 * Extends AdManager with one method that builds a new SubmitReferrerTaskMark on every call.
 */
package com.ad.config;

import com.tools.app.task.mark.SubmitReferrerTaskMark;

/** The ad manager (AppApplication.getAdManager()) that also makes the app's task marks. */
public class TaskMarkFactory extends AdManager {

    public SubmitReferrerTaskMark createSubmitReferrerTaskMark() {
        return new SubmitReferrerTaskMark();
    }
}
