/*
 * Hosts the liveness-check screen and hands its behavior to a swappable LivenessController.
 * onCreate makes the window full-screen and picks a TipsController or a SimpleController. Each
 * lifecycle, permission, result and back-press callback is then forwarded to whichever controller
 * is current, and a controller can ask through onControllerSwitch to be replaced.
 */
package com.lantalio.atom.meglive.facekit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lantalio.atom.meglive.facekit.activity.controller.LivenessController;
import com.lantalio.atom.meglive.facekit.activity.controller.SimpleController;
import com.lantalio.atom.meglive.facekit.activity.controller.TipsController;
import com.lantalio.atom.meglive.facelib.util.FaceLibLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体检测容器页面
 *
 */
public class LivenessActivity extends Activity implements LivenessController.ControllerSwitcher {
    /**
     * Current screen logic, replaced only in onCreate and onControllerSwitch; every forwarding
     * callback below uses whichever instance is held at the time.
     */
    private LivenessController controller;
    private boolean tipsShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // On Lollipop and later the content is drawn under a transparent status bar. On KitKat,
        // translucent status and navigation flags give a similar effect, and older versions keep
        // the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int visibility =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(visibility);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Bundle extras = getIntent().getExtras();
        String token = extras != null ? extras.getString("token") : null;
        String extStr = extras != null ? extras.getString("ext") : null;
        // A null saved state means a fresh launch, so the enter event is logged once. On
        // recreation the earlier tips flag is restored instead, and no event is logged.
        if (savedInstanceState == null) {
            FaceLibLog.log(this, token, "FaceSDK_Enter", extStr);
        } else if (savedInstanceState.containsKey("isShowedTips")) {
            tipsShown = savedInstanceState.getBoolean("isShowedTips");
        }
        if (!shouldShowTips() || tipsShown) {
            controller = new SimpleController(this);
        } else {
            // Set before the tips controller is created, so a recreated activity restores true and
            // goes straight to SimpleController.
            tipsShown = true;
            controller = new TipsController(this, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isShowedTips", tipsShown);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns false only when the "ext" extra parses as JSON with "hideTips" true. A missing or
     * empty extra, a missing key or malformed JSON all give true; for example, ext
     * {"hideTips":true} gives false.
     */
    private boolean shouldShowTips() {
        Bundle extras = getIntent().getExtras();
        boolean hideTips = false;
        if (extras != null) {
            String extStr = extras.getString("ext");
            if (!TextUtils.isEmpty(extStr)) {
                try {
                    JSONObject result = new JSONObject(extStr);
                    if (result.has("hideTips")) {
                        hideTips = result.getBoolean("hideTips");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return !hideTips;
    }

    @Override
    protected void onResume() {
        controller.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        controller.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        controller.stop();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        controller.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        controller.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called, so the controller alone decides whether the activity finishes.
     */
    @Override
    public void onBackPressed() {
        controller.onBackPressed();
    }

    @Override
    public final void onControllerSwitch(String name) {
        // Only "liveness_ui" is acted on. The new controller is resumed at once because otherwise
        // it would wait for the next onResume.
        if ("liveness_ui".equals(name)) {
            controller = new SimpleController(this);
            controller.resume();
        }
    }
}
