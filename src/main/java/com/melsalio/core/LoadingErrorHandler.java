/*
 * Closes the loading screen on error: it posts the activity's UI update, finishes the activity,
 * then gives the error code and description to the shared ErrorDispatcher.
 */
package com.melsalio.core;

import com.evvemex.csg.lv5.sdk.loading.LoadingActivity;

public class LoadingErrorHandler
        implements ResultCallback3 {
    public final LoadingActivity activity;

    public LoadingErrorHandler(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String errorMessage, int errorCode, String errorDescription) {
        LoadingActivity.postUiUpdate(this.activity);
        this.activity.finish();
        ErrorDispatcher.Holder.INSTANCE.dispatchError(errorCode, errorDescription);
    }
}
