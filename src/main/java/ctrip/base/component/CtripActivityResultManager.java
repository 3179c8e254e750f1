package ctrip.base.component;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands activity results to registered callbacks, so code that started an activity outside a page
 * (plugins, managers) gets its result. The first callback that returns true consumes a result.
 */
public class CtripActivityResultManager {

    /** Gets an activity result; returns true when it handled it. */
    public interface CtripOnActivityResultCallback {
        boolean onResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    private static final CtripActivityResultManager INSTANCE = new CtripActivityResultManager();

    private final List<CtripOnActivityResultCallback> callbacks = new ArrayList<CtripOnActivityResultCallback>();

    public static CtripActivityResultManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addCtripOnActivityResultCallbacks(CtripOnActivityResultCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCtripOnActivityResultCallbacks(CtripOnActivityResultCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Offers the result to the callbacks (a copy of the list, so they may unregister themselves);
     * true when one consumed it.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<CtripOnActivityResultCallback> copy;
        synchronized (this) {
            copy = new ArrayList<CtripOnActivityResultCallback>(callbacks);
        }
        for (CtripOnActivityResultCallback callback : copy) {
            if (callback.onResult(activity, requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
