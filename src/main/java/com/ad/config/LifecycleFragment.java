/*
 * Headless fragment added to an Activity so that its lifecycle callbacks become lifecycle events.
 * Each callback first calls the super method. For create, start and resume it then notifies the
 * optional callbacks object, and finally it forwards the event to the activity's registry. install
 * adds the fragment at most once per FragmentManager, identified by a fixed tag.
 */
package com.ad.config;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LifecycleFragment extends Fragment {
    private LifecycleCallbacks callbacks;

    public static void install(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // The tag check keeps repeated installs from adding a second fragment.
        // executePendingTransactions applies the add at once, so an install call made right
        // afterwards already finds the fragment.
        if (manager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            manager.beginTransaction().add(new LifecycleFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            manager.executePendingTransactions();
        }
    }

    private void notifyCreate(LifecycleCallbacks callback) {
        // Null when no callbacks object was set, or after onDestroy has cleared it.
        if (callback != null) {
            callback.onCreate();
        }
    }

    private void notifyStart(LifecycleCallbacks callback) {
        if (callback != null) {
            callback.onStart();
        }
    }

    private void notifyResume(LifecycleCallbacks callback) {
        if (callback != null) {
            callback.onResume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callbacks object hears about creation before the registry does. Creation is reported
        // from onActivityCreated, which runs after the activity's own onCreate.
        notifyCreate(callbacks);
        dispatchEvent(ActivityLifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyStart(callbacks);
        dispatchEvent(ActivityLifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyResume(callbacks);
        dispatchEvent(ActivityLifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause, stop and destroy reach only the registry, because LifecycleCallbacks has no
        // methods for them.
        dispatchEvent(ActivityLifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchEvent(ActivityLifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchEvent(ActivityLifecycle.Event.ON_DESTROY);
        // Cleared after the last event so the fragment no longer holds on to the callbacks.
        callbacks = null;
    }

    private void dispatchEvent(ActivityLifecycle.Event event) {
        Activity activity = getActivity();
        // A RegistryOwner's registry takes precedence, and the ActivityLifecycleOwner path is
        // tried only otherwise. On that path only a lifecycle that is an ActivityLifecycleRegistry
        // receives events, and activities of neither kind get nothing.
        if (activity instanceof RegistryOwner) {
            ((RegistryOwner) activity).getRegistry().handleEvent(event);
            return;
        }

        if (activity instanceof ActivityLifecycleOwner) {
            ActivityLifecycle lifecycle = ((ActivityLifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof ActivityLifecycleRegistry) {
                ((ActivityLifecycleRegistry) lifecycle).handleEvent(event);
            }
        }
    }

    /**
     * Optional hooks for the first three lifecycle events, called ahead of the registry dispatch.
     */
    interface LifecycleCallbacks {
        void onCreate();

        void onStart();

        void onResume();
    }
}
