// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

import android.content.Context;
import com.cyvabex.core.base.YCore;

/** The {@link ReactContext} of a whole React instance, made on the application context. */
public class ReactApplicationContext extends ReactContext {

    private YCore mYCore;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The core of the older stack whose instance this context belongs to. */
    public YCore getYCore() {
        return mYCore;
    }

    public void setYCore(YCore yCore) {
        mYCore = yCore;
    }
}
