/*
 * Maps BaseActivity's lifecycle and callback methods onto the hook names the screens override.
 * onResume fires onPageReady, onPageResume and onVisible in that order after super. onPause fires
 * onInvisible and onPageHidden before super. Permission and overlay-permission outcomes from
 * BaseActivity are forwarded to empty hooks, each overlay outcome to two hook names.
 */
package com.tools.cleanmaster.ui.base;

import com.ad.config.ActivityTracker;
import com.ad.config.SwipeSettingEvent;
import com.ad.config.TitleBarHelper;

import java.util.List;

/**
 * Base of the app's single screens. Joins BaseActivity's helpers to the names the screens use:
 * tryFinish, requestRuntimePermissions, startRequest / requestOverlayPermission, and calls the
 * page hooks on resume and pause.
 */
public class SingleActivity extends BaseActivity {

    /**
     * For subclasses to assign when they build a title bar; nothing in this class reads it.
     */
    protected TitleBarHelper titleBar;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so the hooks see a resumed activity; ChargingSettingActivity
        // redraws its switch through onVisible.
        onPageReady();
        onPageResume();
        onVisible();
    }

    @Override
    protected void onPause() {
        // Hooks run before super.onPause, the reverse order of onResume.
        onInvisible();
        onPageHidden();
        super.onPause();
    }

    public void onPageResume() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void onAdDismissed() {
    }

    /** Immersive: the content runs under a transparent status bar. */
    public void setImmersiveMode(boolean immersive) {
        // Passing false does nothing; an already transparent status bar is not undone.
        if (immersive) {
            ActivityTracker.setTransparentStatusBar(this);
        }
    }

    /** Two-press exit; true when the app is exiting. */
    public boolean tryFinish() {
        // The result comes straight from BaseActivity.handleBackPress.
        return handleBackPress();
    }

    public void requestRuntimePermissions(String[] permissions) {
        askPermissions(permissions);
    }

    @Override
    protected void onPermissionsGranted(List<String> permissions) {
        onPermissionGranted(permissions);
    }

    /** Accepting the rationale asks again; denying or cancelling it counts as denied. */
    @Override
    protected void onRationaleAccepted(List<String> permissions) {
        // Only signals a retry; asking again is up to the subclass's onPermissionRequestRetry.
        onPermissionRequestRetry();
    }

    @Override
    protected void onRationaleDenied(List<String> permissions) {
        onPermissionDenied(permissions);
    }

    @Override
    protected void onRationaleCancelled(List<String> permissions) {
        // Cancelling the rationale is handled the same way as denying it.
        onPermissionDenied(permissions);
    }

    public void onPermissionGranted(List<String> permissions) {
    }

    public void onPermissionDenied(List<String> permissions) {
    }

    public void onPermissionRequestRetry() {
    }

    /** The overlay permission request, under the two names the screens use. */
    public void startRequest(SwipeSettingEvent event) {
        // Both names reach the same requestWithFallback call with the event unchanged.
        requestWithFallback(event);
    }

    public void requestOverlayPermission(SwipeSettingEvent event) {
        requestWithFallback(event);
    }

    @Override
    protected void onRequestSucceeded() {
        // One outcome fires both hook names, the request name first; a screen that overrides both
        // runs both.
        onRequestGranted();
        onOverlayPermissionGranted();
    }

    @Override
    protected void onRequestFailed() {
        onRequestDenied();
        onOverlayPermissionDenied();
    }

    public void onRequestGranted() {
    }

    public void onRequestDenied() {
    }

    public void onOverlayPermissionGranted() {
    }

    public void onOverlayPermissionDenied() {
    }
}
