/*
 * Checks the permission and fragment handling shared by the app's screens through two of them. One
 * is MainActivity's storage request, with its rationale dialog and a reload of ad configs on
 * grant. The other is SwipeSettingActivity's overlay request, which decides the swipe toggle. Each
 * system request is taken from the screen's queue of starts-for-result and answered with result
 * code 0, and the looper is idled so the screen's hook runs. Answers to the app's own dialogs go
 * through choose. The last test hosts a fragment named by class in BaseFragmentActivity and checks
 * it across recreation.
 */
package com.tools.cleanmaster.ui.base;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad.config.R;
import com.swipe.sdk.SwipeService;
import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.activity.MainActivity;
import com.tools.cleanmaster.ui.activity.SwipeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Both storage permissions, requested together; the rationale message expected below names
     * them in this order.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The request the screen sent to the system (permission dialog or settings screen), answered by the user. */
    private static Intent answer(SingleActivity screen, String action) {
        // Takes the oldest pending start-for-result; the action check fails if the screen asked
        // for something else.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // Answers with result code 0 and an empty intent, as when the user leaves the dialog or
        // settings screen; idling then runs the screen's result hook.
        shadowOf(screen).receiveResult(request.intent, 0, new Intent());
        idle();
        return request.intent;
    }

    private static void choose(String message, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Matching the message makes sure the button is pressed on the dialog the step expects.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    @Test
    public void runtimePermissionsReachTheMainScreensHooks() {
        CleanApplication app = CleanApplication.getInstance();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Denied: the rationale; accepting it asks the system again (the screen's retry hook).
        main.requestRuntimePermissions(STORAGE);
        answer(main, "android.content.pm.action.REQUEST_PERMISSIONS");
        // Accepting leaves a new system request queued, which the next answer consumes after the
        // grant.
        choose(app.getString(R.string.permission_rationale_message,
                "write external storage, read external storage"), DialogInterface.BUTTON_POSITIVE);
        // Granted: the main screen reloads the ad configs.
        long before = app.getAdConfigManager().getLastRefreshTime();
        // Moves the clock 1 ms, so a refresh during the grant gets a time strictly later than
        // before, as the assert needs.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        shadowOf(app).grantPermissions(STORAGE);
        answer(main, "android.content.pm.action.REQUEST_PERMISSIONS");
        assertTrue(app.getAdConfigManager().getLastRefreshTime() > before);
    }

    @Test
    public void overlayRequestReachesTheSwipeSettingHooks() {
        CleanApplication app = CleanApplication.getInstance();
        // Binding SwipeService hands back the binder of a service set up here, so the setting
        // screen's bind succeeds under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SwipeService.class),
                Robolectric.setupService(SwipeService.class).onBind(null));
        SwipeSettingActivity screen = Robolectric.buildActivity(SwipeSettingActivity.class).setup().get();
        // Denied in the app's own rationale: no settings screen, the switch stays off.
        screen.findViewById(R.id.setting_switch).performClick();
        choose(app.getString(R.string.swipe_permission_message), DialogInterface.BUTTON_NEGATIVE);
        // The negative button starts nothing for result.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        // Allowed, but back from the settings screen without the permission: still off.
        screen.findViewById(R.id.setting_switch).performClick();
        choose(app.getString(R.string.swipe_permission_message), DialogInterface.BUTTON_POSITIVE);
        Intent settings = answer(screen, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The settings request targets this app through a package: data URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(app.getConfig().getToggles().isSwipeEnabled());
        // Granted there: the switch turns on.
        screen.findViewById(R.id.setting_switch).performClick();
        choose(app.getString(R.string.swipe_permission_message), DialogInterface.BUTTON_POSITIVE);
        // Granting overlays before answering makes the screen find the permission when it returns.
        ShadowSettings.setCanDrawOverlays(true);
        answer(screen, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        assertTrue(app.getConfig().getToggles().isSwipeEnabled());
        // Already granted: no rationale, the switch turns off at once.
        Dialog last = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.setting_switch).performClick();
        assertFalse(app.getConfig().getToggles().isSwipeEnabled());
        // The same dialog object as before the click shows that turning the switch off raised no
        // rationale.
        assertTrue(last == ShadowDialog.getLatestDialog());
    }

    @Test
    public void fragmentActivityShowsTheNamedFragment() {
        // The host reads the fragment's class name from the fragment_name extra.
        Intent intent = new Intent(CleanApplication.getInstance(), BaseFragmentActivity.class)
                .putExtra("fragment_name", ListFragment.class.getName());
        ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup();
        BaseFragmentActivity host = controller.get();
        ListFragment fragment = (ListFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(fragment.getView().getParent() == host.findViewById(R.id.fragment));
        // Re-created (after rotation), it keeps the restored fragment and its state.
        fragment.setUserVisibleHint(false);
        // recreate() saves the state, destroys the activity and builds a new one from that state.
        host = controller.recreate().get();
        assertFalse(host.getSupportFragmentManager().findFragmentById(R.id.fragment).getUserVisibleHint());
        // Without a name the container stays empty.
        host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) host.findViewById(R.id.fragment)).getChildCount());
    }
}
