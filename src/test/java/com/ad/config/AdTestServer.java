/*
 * Helps the tests serve ad configs. write puts the ad and scene JSON under ad/config and ad/scene
 * in a directory; serve starts TestServer on it and waits until the registry holds what was
 * written. fetch and idle advance the registry and the main looper by polling, and texts walks a
 * view tree for assertions.
 */
package com.ad.config;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hm.base.android.mob.AMApplication;
import com.tools.app.TestServer;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/** Serves an ad and a scene config from a temp data dir through the stand-in server; the app fetches them. */
public final class AdTestServer {

    private AdTestServer() {
    }

    /** Writes ad/config and ad/scene, starts the server, and lets the registry fetch both. */
    public static File serve(String ads, String scenes) throws Exception {
        File dir = Files.createTempDirectory("ads").toFile();
        write(dir, ads, scenes);
        TestServer.start(dir);
        // the start's own fetch (made before the server was up) ends first
        for (int i = 0; i < 500 && !AMApplication.getInstance().isAdSdkReady(); i++) {
            idle(20);
        }
        fetch();
        return dir;
    }

    public static void write(File dir, String ads, String scenes) throws Exception {
        new File(dir, "ad").mkdirs();
        Files.write(new File(dir, "ad/config").toPath(), ads.getBytes("UTF-8"));
        Files.write(new File(dir, "ad/scene").toPath(), scenes.getBytes("UTF-8"));
    }

    /** Fetches both configs again and waits for them. */
    public static void fetch() throws Exception {
        final boolean[] done = {false};
        AdRequestRegistry.getInstance().refresh();
        AdRequestRegistry.getInstance().whenFetched(new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        });
        // Gives up after 500 rounds without failing; callers' assertions catch a fetch that never
        // ended.
        for (int i = 0; i < 500 && !done[0]; i++) {
            idle(20);
        }
    }

    /** Runs the main looper, letting background work end. */
    public static void idle(long ms) throws Exception {
        // Sleeping first lets work on other threads post its results, which idle then runs.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts under the view, each followed by '|'. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Any view that is not VISIBLE is left out, together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        // The instanceof test in the loop condition ends the loop at once for plain views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
