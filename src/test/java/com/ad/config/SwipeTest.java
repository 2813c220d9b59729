/*
 * Tests the swipe quick launcher under Robolectric. setUp registers a SwipeService binder so
 * bindService calls from the app connect as on a device. The first two tests drive
 * SwipeSettingActivity's switch with the overlay permission granted and denied and check the
 * stored state, the switch icon and whether the service starts; the third writes launcher rows for
 * two installed apps through LauncherItem and reads them back from the content provider.
 */
package com.ad.config;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.swipe.sdk.SwipeService;
import com.tools.cleanmaster.ui.activity.SwipeSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import launcher.IconCache;
import launcher.LauncherContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The swipe quick launcher: its switch behind the overlay permission, and the launcher entries. */
@RunWith(RobolectricTestRunner.class)
public class SwipeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The host binds the service the way the platform does.
        SwipeService service = Robolectric.buildService(SwipeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SwipeService.class),
                service.onBind(null));
    }

    @Test
    public void turningSwipeOnWithOverlayGrantedStartsTheServiceAndStaysOn() {
        // Overlay permission already granted, so no permission dialog appears.
        ShadowSettings.setCanDrawOverlays(true);
        SwipeSettingActivity screen = Robolectric.buildActivity(SwipeSettingActivity.class).setup().get();
        screen.findViewById(R.id.setting_switch).performClick();
        idle();
        // Switching on starts SwipeService.
        assertEquals(SwipeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(SwipeManager.getInstance().isEnabled());
        // A new screen reads the stored state, so the on icon shows the switch stayed on.
        SwipeSettingActivity again = Robolectric.buildActivity(SwipeSettingActivity.class).setup().get();
        assertEquals(R.drawable.item_switch_on, switchIcon(again));
    }

    @Test
    public void withOverlayDeniedTheSwitchStaysOff() {
        ShadowSettings.setCanDrawOverlays(false);
        SwipeSettingActivity screen = Robolectric.buildActivity(SwipeSettingActivity.class).setup().get();
        screen.findViewById(R.id.setting_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The system's overlay screen opens and the user comes back without granting.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // Canceling stands for coming back without granting.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        idle();
        // The stored toggle stays false.
        assertFalse(app.getSharedPreferences("com.swipe.sdk.setting", 0).getBoolean("swipe_toggle", false));
        assertEquals(R.drawable.item_switch_off, switchIcon(screen));
        // No service was started at any point.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void launcherEntriesOfTwoAppsAreWrittenReadBackAndRemoved() {
        PackageManager pm = app.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<LauncherItem> items = new ArrayList<LauncherItem>();
        List<ContentValues> rows = new ArrayList<ContentValues>();
        IconCache icons = new IconCache(app);
        // Shared label cache for both items.
        HashMap<Object, CharSequence> labels = new HashMap<Object, CharSequence>();
        for (String name : new String[]{"Notes", "Maps"}) {
            ResolveInfo info = install("com.example." + name.toLowerCase(), name, main);
            LauncherItem item = new LauncherItem(pm, info, icons, labels);
            // The index is items.size() before the add: 0 for Notes and 1 for Maps, which fixes
            // their order in titles().
            rows.add(item.toValues(app, items.size(), new Intent(main), pm));
            items.add(item);
        }
        // One call on the first item inserts both rows.
        items.get(0).insertAll(app, rows.toArray(new ContentValues[0]));
        assertEquals("Notes,Maps", titles());
        // Each remove reports one row: the item's own.
        assertEquals(1, items.get(0).removeByIntent(app));
        assertEquals("Maps", titles());
        // Removing the second item by type leaves the table empty.
        assertEquals(1, items.get(1).removeByType(app));
        assertEquals("", titles());
    }

    private ResolveInfo install(String pkg, String label, Intent main) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
        // A plain color icon so the IconCache has something to load.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = pi.applicationInfo;
        info.nonLocalizedLabel = label;
        // Registers the activity for MAIN/LAUNCHER queries made through the package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, info);
        return info;
    }

    private String titles() {
        Cursor c = app.getContentResolver().query(LauncherContract.Items.getContentUri(app),
                new String[]{"item_title"}, null, null, "item_index");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            // Comma-joined with no spaces; no rows give "".
            sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
        }
        c.close();
        return sb.toString();
    }

    private static int switchIcon(Activity screen) {
        // The resource id the switch's drawable was created from, compared with the on and off
        // icons.
        return shadowOf(((ImageView) screen.findViewById(R.id.setting_switch)).getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
