/*
 * Checks that the merged manifest and resources yield the expected launcher flow. The launch
 * intent must point at SplashActivity, whose layout holds the icon and description containers.
 * Launching it and advancing the main looper must then start MainActivity, which is built from
 * that intent and must have its settings and trash-clean views.
 */
package com.tools.app;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.sportleewaawbhm3.fastcleaner.R;
import com.tools.cleanmaster.ui.activity.MainActivity;
import com.tools.cleanmaster.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestAndResourcesGiveTheLauncherScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        // The intent is resolved from the manifest's launcher entry, so a wrong launcher activity
        // fails here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        View splash = LayoutInflater.from(app).inflate(R.layout.activity_splash, null);
        assertNotNull(splash.findViewById(R.id.icon_container));
        assertNotNull(splash.findViewById(R.id.desc_container));
    }

    @Test
    public void launcherReachesMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Advances the main looper clock by seven seconds, running everything the splash screen
        // posted with a delay inside that span.
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
        // Takes the first activity the app started during that time, which must be MainActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the splash's own intent, so it receives that intent's extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.settings));
        assertNotNull(main.findViewById(R.id.trash_clean_view));
    }
}
