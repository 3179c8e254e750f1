// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeVideoPlayerSpec extends ReactContextBaseJavaModule {

    public NativeVideoPlayerSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void audioSessionActive(ReadableMap params, Callback callback);

    public abstract void cancelAllPreload(ReadableMap params, Callback callback);

    public abstract void fetchVideoFristFrameImage(ReadableMap params, Callback callback);

    public abstract void fetchVideoMute(ReadableMap params, Callback callback);

    public abstract void startPreload(ReadableMap params, Callback callback);

    public abstract void showVideoPlayer(ReadableMap params, Callback callback);
}
