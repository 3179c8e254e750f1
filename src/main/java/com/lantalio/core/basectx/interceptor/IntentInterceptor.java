package com.lantalio.core.basectx.interceptor;

import android.app.Activity;
import android.content.Intent;

/**
 * Looks at (and may rewrite) every intent a base activity is about to start.
 */
public interface IntentInterceptor {

    /** @return true when the intent was fully handled here */
    boolean interceptIntent(Activity from, Intent intent);
}
