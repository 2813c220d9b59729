/*
 * Base for services that keep a Context, which subclasses reach through the protected field.
 */
package com.ad.config;

import android.content.Context;

/** A service that works on a Context. */
public class ContextService {

    protected Context context;

    public ContextService(Context context) {
        this.context = context;
    }
}
