package ctrip.android.reactnative;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Follows the lifecycle of CRN container activities; the app subclasses it to add its own work.
 * Each hook does nothing here.
 */
public abstract class CRNActivityShadow {

    public void onCreate(CtripBaseActivity activity, Bundle savedInstanceState) {
    }

    public void onStart(CtripBaseActivity activity) {
    }

    public void onResume(CtripBaseActivity activity) {
    }

    public void onPause(CtripBaseActivity activity) {
    }

    public void onStop(CtripBaseActivity activity) {
    }

    public void onDestory(CtripBaseActivity activity) {
    }

    public void finish(CtripBaseActivity activity) {
    }

    public void onKeyDown(CtripBaseActivity activity, int keyCode, KeyEvent event) {
    }

    public void onActivityResult(CtripBaseActivity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(CtripBaseActivity activity, boolean hasFocus) {
    }
}
