/*
 * Base of every server task. Subclasses describe the request and how to read the reply, and
 * TaskRunner moves the status from NONE to RUNNING, then to SUCCESS or ERROR.
 */
package com.hm.base.android.mob.task.mark;

import java.util.Map;

/**
 * Marks one server task: says its request (path and params) and parses the reply. The framework
 * runs it with AMApplication.runTask and keeps its status here.
 */
public abstract class ATaskMark {

    public static final int STATUS_NONE = -1;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_ERROR = 2;

    /**
     * Volatile because TaskRunner writes it on the calling thread and on the main thread, and it
     * may be read from any thread.
     */
    private volatile int taskStatus = STATUS_NONE;

    /** 0 (STATUS_SUCCESS) after a successful run. */
    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    /** Path under the server base URL, or a full http(s) URL. */
    public abstract String getRequestPath();

    /** Query params of a GET, or the form body of a POST; null for none. */
    public Map<String, String> getRequestParams() {
        return null;
    }

    public boolean isPost() {
        return false;
    }

    /** Turns the reply body into the task's result. */
    public Object parseResult(String body) throws Exception {
        // By default the raw body text becomes the result.
        return body;
    }
}
