package ctrip.android.reactnative;

import androidx.fragment.app.Fragment;

/**
 * Follows the lifecycle of CRN page fragments; the app subclasses it to add its own work. Each
 * hook does nothing here.
 */
public abstract class CRNFragmentShadow {

    public void onCreate(Fragment fragment) {
    }

    public void onCreateView(Fragment fragment) {
    }

    public void onStart(Fragment fragment) {
    }

    public void onResume(Fragment fragment) {
    }

    public void onPause(Fragment fragment) {
    }

    public void onStop(Fragment fragment) {
    }

    public void onDestoryView(Fragment fragment) {
    }

    public void onDestory(Fragment fragment) {
    }
}
