/*
 * Shows the instructions page and logs both its display and its closing with the session token.
 * The page has no camera or presenter, so every lifecycle, permission and activity-result event is
 * ignored.
 */
package com.lantalio.atom.meglive.facekit.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.meglive.facekit.R;
import com.lantalio.atom.meglive.facelib.network.model.CheckFaceResult;
import com.lantalio.atom.meglive.facelib.util.FaceLibLog;

/**
 * The tips page shown before a detection: explains how to do the actions. "Start" switches the
 * activity to the detection page ("liveness_ui"); back ends the session as cancelled (code 8).
 */
public class TipsController implements LivenessController {

    private final Activity activity;
    private final ControllerSwitcher switcher;

    public TipsController(Activity activity, ControllerSwitcher switcher) {
        this.activity = activity;
        this.switcher = switcher;
        activity.setContentView(R.layout.facekit_liveness_tips);
        // The click only asks the activity to switch pages; this controller does not tear itself
        // down.
        activity.findViewById(R.id.facekit_tips_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsController.this.switcher.onControllerSwitch("liveness_ui");
            }
        });
        FaceLibLog.log(activity, token(), FaceLibLog.FaceSDK_TipsAlert);
    }

    /**
     * Null when the intent has no extras or no "token" entry; the log calls receive it as it is.
     */
    private String token() {
        Bundle extras = activity.getIntent().getExtras();
        return extras != null ? extras.getString("token") : null;
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        FaceLibLog.log(activity, token(), FaceLibLog.FaceSDK_Close);
        // The cancellation result is built here because this page has no presenter to build it,
        // and it is serialized to JSON like the other outcomes.
        CheckFaceResult result = new CheckFaceResult();
        result.returnCode = "8";
        result.returnMessage = "用户取消";
        ResultHelper.finishWithResult(activity, JSON.toJSONString(result));
    }
}
