// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

import android.os.AsyncTask;

/** An AsyncTask whose exceptions go to the React context's exception handler. */
public abstract class GuardedAsyncTask<Params, Progress> extends AsyncTask<Params, Progress, Void> {

    private final ReactContext mReactContext;

    protected GuardedAsyncTask(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    @Override
    protected final Void doInBackground(Params... params) {
        try {
            doInBackgroundGuarded(params);
        } catch (RuntimeException e) {
            mReactContext.handleException(e);
        }
        return null;
    }

    protected abstract void doInBackgroundGuarded(Params... params);
}
