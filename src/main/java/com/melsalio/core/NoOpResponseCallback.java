/*
 * Response listener that ignores every response. The activity passed to the constructor is not
 * kept.
 */
package com.melsalio.core;

import com.evvemex.csg.lv5.sdk.detect.guide.GrantActivity;

public class NoOpResponseCallback implements SyncResponseListener {
    public NoOpResponseCallback(GrantActivity activity) {
    }

    @Override
    public void onResponse(int responseCode, String errMsg) {
        // Do Nothing
    }
}
