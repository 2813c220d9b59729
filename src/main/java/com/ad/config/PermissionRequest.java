/*
 * Fluent permission requests started from an activity: with(activity) gives a Builder, which makes
 * a RuntimeRequest or a SpecialRequest. Either one checks the current state first and calls its
 * granted or denied callback at once when nothing is missing. Otherwise it parks itself in a
 * headless RequestFragment added to the activity, which receives the platform result. The fragment
 * forgets the request before handing the result back, and deliver always rereads the real state
 * instead of trusting result codes. Set the callbacks before start, and call start on the main
 * thread, since it commits fragment transactions.
 */
package com.ad.config;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permission requests: runtime permissions through the platform's request dialog, and the
 * overlay ("draw over other apps") setting through its settings screen.
 */
public final class PermissionRequest {

    /**
     * Tag under which the single RequestFragment is found, so repeated requests reuse it instead
     * of stacking fragments.
     */
    private static final String TAG = "PermissionRequest.fragment";

    private PermissionRequest() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * True only when every named permission is granted; with no names at all it is true.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** A dialog that explains why the permissions are needed. */
    public static void showRationale(Context context, List<String> permissions,
            final RationaleListener listener, int themeRes) {
        // Readable names from the constants: for example android.permission.WRITE_EXTERNAL_STORAGE
        // becomes "write external storage".
        List<String> names = new ArrayList<String>();
        for (String permission : permissions) {
            names.add(permission.substring(permission.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase());
        }
        // Each button, and cancelling, calls exactly one listener method; listener is called
        // without a null check, so it must be given.
        new AlertDialog.Builder(context, themeRes)
                .setTitle(R.string.permission_rationale_title)
                .setMessage(context.getString(R.string.permission_rationale_message,
                        TextUtils.join(", ", names)))
                .setPositiveButton(R.string.permission_rationale_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAccept();
                    }
                })
                .setNegativeButton(R.string.permission_rationale_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDeny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * Answers from the rationale dialog: accept, deny, or dismissed by back or a tap outside.
     */
    public interface RationaleListener {
        void onAccept();

        void onDeny();

        void onCancel();
    }

    /** Goes on with a special request (opens the settings screen) or cancels it. */
    public interface Executor {
        void execute();

        void cancel();
    }

    /**
     * Entry point tied to one activity; each call makes a new request object for it.
     */
    public static class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public RuntimeRequest runtime() {
            return new RuntimeRequest(activity);
        }

        public SpecialRequest special() {
            return new SpecialRequest(activity);
        }
    }

    /** Runtime permissions; already granted ones are not asked again. */
    public static class RuntimeRequest {
        private final Activity activity;
        /**
         * Empty until permission is called, so start with no permissions reports granted with an
         * empty list.
         */
        private String[] permissions = new String[0];
        private PermissionCallback<List<String>> granted;
        private PermissionCallback<List<String>> denied;

        RuntimeRequest(Activity activity) {
            this.activity = activity;
        }

        /**
         * Replaces any earlier set, and the array is kept as given.
         */
        public RuntimeRequest permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public RuntimeRequest onGranted(PermissionCallback<List<String>> callback) {
            this.granted = callback;
            return this;
        }

        public RuntimeRequest onDenied(PermissionCallback<List<String>> callback) {
            this.denied = callback;
            return this;
        }

        public void start() {
            List<String> missing = new ArrayList<String>();
            for (String permission : permissions) {
                if (!hasPermission(activity, permission)) {
                    missing.add(permission);
                }
            }
            // Below API 23, permissions are fixed at install, so no dialog is shown and deliver
            // simply reports what is granted.
            if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
                deliver();
                return;
            }
            // The request is parked in the fragment and replaces any pending runtime request
            // there, so only the latest one hears the result.
            RequestFragment fragment = RequestFragment.attach(activity);
            fragment.runtime = this;
            // The result comes back to this fragment's onRequestPermissionsResult and is matched
            // by CODE_RUNTIME.
            fragment.requestPermissions(missing.toArray(new String[missing.size()]), RequestFragment.CODE_RUNTIME);
        }

        /** Sorts the permissions by their state now and calls the callbacks. */
        void deliver() {
            // Granted gets every requested name; denied gets only the ones still missing. For
            // example, asking for camera and location with location refused gives denied
            // [location]. Only one of the two callbacks runs.
            List<String> yes = new ArrayList<String>();
            List<String> no = new ArrayList<String>();
            for (String permission : permissions) {
                (hasPermission(activity, permission) ? yes : no).add(permission);
            }
            if (no.isEmpty()) {
                if (granted != null) {
                    granted.onAction(Arrays.asList(permissions));
                }
            } else if (denied != null) {
                denied.onAction(no);
            }
        }
    }

    /** The overlay setting, asked through the system settings screen. */
    public static class SpecialRequest implements Executor {
        private final Activity activity;
        private RequestCallback<Void> callback;
        private PermissionCallback<Void> granted;
        private PermissionCallback<Void> denied;

        SpecialRequest(Activity activity) {
            this.activity = activity;
        }

        /**
         * The callback decides whether an explanation comes first; it must then call execute or
         * cancel on the executor it is given.
         */
        public SpecialRequest callback(RequestCallback<Void> callback) {
            this.callback = callback;
            return this;
        }

        public SpecialRequest onGranted(PermissionCallback<Void> callback) {
            this.granted = callback;
            return this;
        }

        public SpecialRequest onDenied(PermissionCallback<Void> callback) {
            this.denied = callback;
            return this;
        }

        /**
         * If the overlay is already allowed, granted is called at once; otherwise the callback's
         * rationale runs if one is set, and the settings screen opens directly if not.
         */
        public void start() {
            if (canDrawOverlays(activity)) {
                deliver();
            } else if (callback != null) {
                callback.showRationale(activity, null, this);
            } else {
                execute();
            }
        }

        @TargetApi(23)
        @Override
        public void execute() {
            // The package URI opens the overlay page for this app itself rather than the list of
            // all apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            // If the screen cannot be started or the fragment cannot be added, deliver reports the
            // current state, which ends in denied.
            try {
                RequestFragment fragment = RequestFragment.attach(activity);
                fragment.special = this;
                fragment.startActivityForResult(intent, RequestFragment.CODE_SPECIAL);
            } catch (Exception e) {
                deliver();
            }
        }

        @Override
        public void cancel() {
            if (denied != null) {
                denied.onAction(null);
            }
        }

        void deliver() {
            // The settings screen's result code is ignored and the setting is read again, since
            // the user may come back without changing anything.
            if (canDrawOverlays(activity)) {
                if (granted != null) {
                    granted.onAction(null);
                }
            } else {
                cancel();
            }
        }

        /**
         * Before API 23 overlays need only the manifest permission, so they count as allowed.
         */
        private static boolean canDrawOverlays(Context context) {
            return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
        }
    }

    /** Headless fragment that gets the request results for its activity. */
    public static class RequestFragment extends Fragment {
        /**
         * Request codes that tell the two kinds of result apart in the fragment's callbacks.
         */
        static final int CODE_RUNTIME = 7101;
        static final int CODE_SPECIAL = 7102;

        /**
         * The pending requests; at most one of each kind is kept, and each is cleared before it is
         * delivered.
         */
        RuntimeRequest runtime;
        SpecialRequest special;

        /**
         * Finds the fragment by TAG or adds it. executePendingTransactions attaches it right away,
         * so requestPermissions and startActivityForResult can be called on it in the same call;
         * commitAllowingStateLoss lets this run even after the activity has saved its state.
         */
        static RequestFragment attach(Activity activity) {
            FragmentManager manager = activity.getFragmentManager();
            RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
            return fragment;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results with another code, or with no pending request, are ignored; the grant arrays
            // are not read because deliver asks the system again.
            if (requestCode == CODE_RUNTIME && runtime != null) {
                // Cleared before deliver so that a callback which starts a new request can park it
                // without it being wiped afterwards.
                RuntimeRequest request = runtime;
                runtime = null;
                request.deliver();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Same clearing order as the runtime result, for the same reason.
            if (requestCode == CODE_SPECIAL && special != null) {
                SpecialRequest request = special;
                special = null;
                request.deliver();
            }
        }
    }
}
