/*
 * A POST task to the "referrer" path under the server base URL. The caller sets the params before
 * running it; without them the form body is empty.
 */
package com.tools.app.task.mark;

import com.hm.base.android.mob.task.mark.ATaskMark;

import java.util.Map;

/** Posts the install referrer, with the device fields, to the server's referrer path. */
public class SubmitReferrerTaskMark extends ATaskMark {

    private Map<String, String> params;

    public void setRequestParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String getRequestPath() {
        return "referrer";
    }

    @Override
    public Map<String, String> getRequestParams() {
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }
}
