package com.lantalio.atom.meglive.facekit.activity.controller;

import android.content.Intent;

/**
 * One page state of LivenessActivity (the tips page or the detection page). The activity hands it
 * every lifecycle event, permission result, activity result and back press.
 */
public interface LivenessController {

    void resume();

    void pause();

    void stop();

    void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    /** Lets a controller ask its activity to move on to another controller by name. */
    interface ControllerSwitcher {
        void onControllerSwitch(String name);
    }
}
