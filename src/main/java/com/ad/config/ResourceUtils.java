/*
 * Looks up a string resource by name at run time, in the app's own package.
 */
package com.ad.config;

import android.content.Context;

import com.hm.base.android.mob.AMApplication;

/** Reads a setting by its key's name: the app's string resource of that name. */
public class ResourceUtils {

    /** The setting's value, or "" when the app has no setting of that name. */
    public static String resolve(String name) {
        Context ctx = AMApplication.getInstance();
        // getIdentifier gives 0 when no string of that name exists, and that case maps to an empty
        // string.
        int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
        return id == 0 ? "" : ctx.getString(id);
    }
}
