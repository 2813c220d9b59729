/*
 * Receives the result of a request: a list of permissions for runtime requests, or null for
 * special requests.
 */
package com.ad.config;

/** Gets the outcome of a permission request. */
public interface PermissionCallback<T> {
    void onAction(T data);
}
