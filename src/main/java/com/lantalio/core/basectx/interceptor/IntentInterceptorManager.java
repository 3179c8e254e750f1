package com.lantalio.core.basectx.interceptor;

import android.app.Activity;
import android.content.Intent;

/**
 * Holds the app's {@link IntentInterceptor}; the router installs its own at start. Until then an
 * interceptor that leaves intents untouched is used.
 */
public class IntentInterceptorManager {

    private static final IntentInterceptorManager INSTANCE = new IntentInterceptorManager();

    private static final IntentInterceptor PASS_THROUGH = new IntentInterceptor() {
        @Override
        public boolean interceptIntent(Activity from, Intent intent) {
            return false;
        }
    };

    private volatile IntentInterceptor intentInterceptor;

    public static IntentInterceptorManager getInstance() {
        return INSTANCE;
    }

    public void setIntentInterceptor(IntentInterceptor interceptor) {
        intentInterceptor = interceptor;
    }

    public IntentInterceptor getIntentInterceptor() {
        IntentInterceptor i = intentInterceptor;
        return i != null ? i : PASS_THROUGH;
    }
}
