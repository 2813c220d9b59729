/*
 * Executes one ATaskMark from start to finish. run marks the task running and hands it to a pooled
 * background thread, which builds the URL, sends the HTTP request and lets the mark parse the
 * body. The outcome is then posted to the main looper. There the mark's status is set first, then
 * the optional listener and the application's onTaskFinished get the mark, the error and the
 * result. The error is null only on success.
 */
package com.hm.base.android.mob.task;

import android.os.Handler;
import android.os.Looper;

import com.ad.config.ApiException;
import com.ad.config.TaskResultListener;
import com.hm.base.android.mob.AMApplication;
import com.hm.base.android.mob.task.mark.ATaskMark;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs task marks: HTTP in the background, the result back on the main thread. */
public final class TaskRunner {

    /**
     * A cached pool reuses an idle thread or starts a new one, so many tasks can be in flight at
     * once with no queue limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private TaskRunner() {
    }

    public static void run(final AMApplication app, final ATaskMark mark, final TaskResultListener listener) {
        // The status is set before the thread starts, so a caller that checks right after run
        // already sees STATUS_RUNNING.
        mark.setTaskStatus(ATaskMark.STATUS_RUNNING);
        final String baseUrl = app.getServerUrl();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                ApiException error = null;
                try {
                    result = mark.parseResult(request(baseUrl, mark));
                } catch (ApiException e) {
                    error = e;
                } catch (Exception e) {
                    error = new ApiException(e.toString(), e);
                }
                final Object taskResult = result;
                final ApiException taskError = error;
                // A Handler on the main looper makes the status update and both callbacks run on
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mark.setTaskStatus(taskError == null ? ATaskMark.STATUS_SUCCESS : ATaskMark.STATUS_ERROR);
                        if (listener != null) {
                            listener.onTaskResult(mark, taskError, taskResult);
                        }
                        app.onTaskFinished(mark, taskError, taskResult);
                    }
                });
            }
        });
    }

    static String request(String baseUrl, ATaskMark mark) throws Exception {
        String path = mark.getRequestPath();
        String url;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            url = path;
        } else {
            url = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    + (path.startsWith("/") ? path.substring(1) : path);
        }
        String params = encode(mark.getRequestParams());
        if (!mark.isPost() && params.length() > 0) {
            // GET params are appended after ? or &, so path "a?x=1" with params "y=2" gives
            // "a?x=1&y=2". POST params go in the body instead.
            url += (url.indexOf('?') < 0 ? "?" : "&") + params;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (mark.isPost()) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status outside 200–299 fails the task, and the body of such a reply is never
            // read.
            if (code < 200 || code >= 300) {
                throw new ApiException("HTTP " + code + " for " + url, null);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Form-encodes the map in its iteration order. A null map gives "", and a null value encodes
     * as empty, so {a=null} gives "a=".
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
