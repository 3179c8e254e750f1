package com.lantalio.dispatcher;

import android.content.Context;
import android.content.Intent;

/**
 * Gets an intent that opens the app from outside before it is dispatched, and may rewrite it
 * (for example replace the scheme of its uri).
 */
public interface DispatchSchemeInterceptor {

    void onInterceptor(Context context, Intent intent);
}
