package ctrip.base.commoncomponent.config;

import android.app.Activity;

/**
 * Process-wide holder of the media editor SDK handler: the host registers the handler that
 * checks, downloads and loads the video editor SDK's native libraries, and the editor screens ask
 * it before opening.
 */
public class MediaEditorConfig {
    private static final MediaEditorConfig INSTANCE = new MediaEditorConfig();

    private volatile MediaEditorSDKHandler sdkHandler;

    public static MediaEditorConfig getInstance() {
        return INSTANCE;
    }

    /** The registered handler, or null when none is registered. */
    public MediaEditorSDKHandler getSDKHandler() {
        return sdkHandler;
    }

    public void setSDKHandler(MediaEditorSDKHandler handler) {
        this.sdkHandler = handler;
    }

    /** Told whether the editor SDK is present and loaded. */
    public interface checkMediaEditorSDKListener {
        void onResult(boolean isLoaded);
    }

    /** Makes the video editor SDK available. */
    public interface MediaEditorSDKHandler {
        /** Checks (downloading if needed) that the SDK's native libraries are present, then tells listener. */
        void checkMediaEditorSDK(Activity activity, checkMediaEditorSDKListener listener);

        /** Loads the SDK's native libraries. */
        void loadTXSO();
    }
}
