package com.melsalio.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

/**
 * Screen-recording state of the detect pages: the MediaProjection the app passed in (or the one
 * granted by the user) and the request for capture permission. One shared instance.
 */
public class DetectState {
    /** Request code of the screen-capture permission request (0x2766). */
    public static final int REQUEST_SCREEN_CAPTURE = 0x2766;

    /** Projection given with the launch parameters. */
    public MediaProjection projection;
    /** Projection in use for recording: the given one, or the one granted by the user. */
    public MediaProjection mediaProjection;

    public static final class Holder {
        public static final DetectState instance = new DetectState();
        public static final DetectState INSTANCE = instance;
    }

    /**
     * Uses the given projection if there is one; otherwise asks the user for screen capture
     * permission. The answer arrives in the activity's onActivityResult.
     */
    public void startCapture(Activity activity) {
        this.context = activity.getApplicationContext();
        if (mediaProjection == null && projection != null) {
            mediaProjection = projection;
        }
        if (mediaProjection != null) {
            return;
        }
        MediaProjectionManager manager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager != null) {
            activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
        }
    }

    /** Takes the projection from a granted capture request. */
    public void onPermissionResult(int requestCode, int resultCode, Intent data, boolean granted) {
        if (!granted || requestCode != REQUEST_SCREEN_CAPTURE || resultCode != Activity.RESULT_OK
                || data == null) {
            return;
        }
        if (context == null) {
            return;
        }
        MediaProjectionManager manager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager != null) {
            mediaProjection = manager.getMediaProjection(resultCode, data);
        }
    }

    private Context context;

    /** Stops a projection the user granted here and forgets it; a given projection is the app's. */
    public void release(Context context) {
        MediaProjection current = mediaProjection;
        if (current != null && current != projection) {
            current.stop();
        }
        mediaProjection = null;
        this.context = null;
    }
}
