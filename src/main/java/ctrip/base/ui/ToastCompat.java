package ctrip.base.ui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Toast that never crashes its caller: showing or cancelling it when the window token is gone
 * (e.g. the activity finished, or the Android 7.1 token race) is logged and ignored.
 */
public class ToastCompat extends Toast {
    private static final String TAG = "ToastCompat";

    public ToastCompat(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            Log.w(TAG, "toast not shown", e);
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            Log.w(TAG, "toast not cancelled", e);
        }
    }
}
