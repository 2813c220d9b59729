/*
 * Tests the ads shown outside the app: a package install or removal, or an unlock, must start that
 * scene's screen with its ad until the placement's daily cap is reached. The server config sets up
 * the units and caps for each case. packageEvent changes the package manager, sends the system
 * broadcast and returns the started intent. showAndClose checks the screen class, reads its texts
 * and closes it through its close button.
 */
package com.tools.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ad.config.AdTestServer;
import com.ad.config.AppInitializer;
import com.sportleewaawbhm3.fastcleaner.R;
import com.tools.app.ui.activity.InstallActivity;
import com.tools.app.ui.activity.ObserverActivity;
import com.tools.app.ui.activity.UninstallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads outside the app: installing or removing a package leads to its scene's screen, up to the cap. */
@RunWith(RobolectricTestRunner.class)
public class OuterAdTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void installAndRemoveShowTheirScenesUpToTheCap() throws Exception {
        // Installs are capped at 2 per day and removals at 1, which sets how many events below
        // still show a screen.
        AdTestServer.serve("{\"app_install\":[{\"source\":\"am\",\"type\":\"native\",\"id\":\"install-unit\"}],"
                        + "\"app_uninstall\":[{\"source\":\"am\",\"type\":\"banner\",\"id\":\"uninstall-unit\"}]}",
                "{\"app_install\":{\"switch\":1,\"max_daily\":2},\"app_uninstall\":{\"switch\":1,\"max_daily\":1}}");
        Application app = RuntimeEnvironment.getApplication();
        // The outer ads are expected only after the app has been initialised.
        AppInitializer.init(app); // the user has opened the cleaner once
        for (int i = 0; i < 2; i++) {
            String text = showAndClose(packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.game" + i), InstallActivity.class);
            assertTrue(text, text.contains("New app installed") && text.contains("Placeholder ad for unit install-unit"));
        }
        // A third install on the same day is past the cap of 2, so no screen may be started.
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.game2");
        assertNull("past the cap", shadowOf(app).getNextStartedActivity());

        // The removal placement has its own cap, so the first removal still shows its screen after
        // the install cap is reached.
        String text = showAndClose(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.game0"), UninstallActivity.class);
        assertTrue(text, text.contains("App removed") && text.contains("Test Ad uninstall-unit"));
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.game1");
        assertNull("past the cap", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unlockShowsTheOuterAdScreen() throws Exception {
        AdTestServer.serve("{\"app_outer_ad\":[{\"source\":\"am\",\"type\":\"native\",\"id\":\"outer-unit\"}]}",
                "{\"app_outer_ad\":{\"switch\":1,\"max_daily\":1}}");
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        // The unlock broadcast stands for the user unlocking the device.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AdTestServer.idle(50);
        AdTestServer.idle(50);
        String text = showAndClose(shadowOf(app).getNextStartedActivity(), ObserverActivity.class);
        assertTrue(text, text.contains("Placeholder ad for unit outer-unit"));
    }

    /** The system installs or removes a package and tells the apps; returns what the app starts. */
    static Intent packageEvent(String action, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Added packages must be present in the package manager before the broadcast; removed ones
        // are taken out before it.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        } else {
            shadowOf(app.getPackageManager()).removePackage(name);
        }
        // The data URI "package:<name>" names the package in the broadcast, in the form the system
        // uses.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + name)));
        AdTestServer.idle(50);
        AdTestServer.idle(50);
        // Takes the started intent off the queue, so a later check only sees screens started after
        // this one.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the screen, returns its visible texts, and closes it with its close button. */
    static String showAndClose(Intent intent, Class<? extends Activity> expected) throws Exception {
        // A null intent, meaning nothing was started, fails here with a NullPointerException.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(expected, intent).setup();
        AdTestServer.idle(50);
        String texts = AdTestServer.texts(screen.get().getWindow().getDecorView());
        // Every outer screen is closed through the same view id, outer_close.
        screen.get().findViewById(R.id.outer_close).performClick();
        assertTrue(screen.get().isFinishing());
        // The closed screen is taken through its whole lifecycle, so nothing of it is still
        // running during the next event.
        screen.pause().stop().destroy();
        return texts;
    }
}
