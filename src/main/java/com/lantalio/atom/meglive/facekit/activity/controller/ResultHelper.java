package com.lantalio.atom.meglive.facekit.activity.controller;

import android.app.Activity;
import android.content.Intent;

/** Ends LivenessActivity with a detection result (CheckFaceResult JSON) in the "result" extra. */
final class ResultHelper {

    private ResultHelper() {
    }

    static void finishWithResult(Activity activity, String result) {
        if (activity.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("result", result);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
