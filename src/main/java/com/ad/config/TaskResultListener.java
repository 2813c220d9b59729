/*
 * Single callback through which an ended task hands back its mark, any error and its result.
 */
package com.ad.config;

import com.hm.base.android.mob.task.mark.ATaskMark;

/** Gets the end of a task run by AMApplication.runTask; error is null on success. */
public interface TaskResultListener {
    void onTaskResult(ATaskMark mark, ApiException error, Object result);
}
