package com.evvemex.csg.lv5.sdk.detect.actionflash;

import android.app.Activity;
import android.os.Bundle;

import com.melsalio.core.LivenessController;
import com.melsalio.core.ResultType;

/**
 * The action-flash liveness page (liveness type 5: one action prompt followed by the colour
 * flash). This build has no action detection engine, so the page ends the running detection at
 * once with DEVICE_NOT_SUPPORT through LivenessController, which the app's detect listener
 * receives like any other result.
 */
public class ActionFlashLivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LivenessController.Holder.INSTANCE.onDetectFail(ResultType.DEVICE_NOT_SUPPORT);
        finish();
    }
}
