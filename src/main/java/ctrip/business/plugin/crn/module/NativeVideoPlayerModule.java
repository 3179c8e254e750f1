/*
 * Exposes video-player controls to React Native scripts under the module name "VideoPlayer". Each
 * bridge method unpacks its ReadableMap and hands the work to static helpers:
 * CTVideoPlayerAudioManager for audio focus and the global mute flag, VideoPlayerPluginTask for
 * preload tasks, and CTVideoPlayerPagerManager for opening the player page. Of the bridge methods,
 * only fetchVideoMute answers through the callback, and the others leave it unused. Conversion
 * from map to JSON is shared through getJSONObjectFromReadableMap, which parses the map's string
 * form.
 */
package ctrip.business.plugin.crn.module;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeVideoPlayerSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.ui.videoplayer.page.CTVideoPlayerPagerManager;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerAudioManager;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;
import ctrip.business.plugin.task.VideoPlayerPluginTask;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc VideoPlayer CRN插件实现
 */

@ReactModule(name = NativeVideoPlayerModule.NAME)
public class NativeVideoPlayerModule extends NativeVideoPlayerSpec {

    public static final String NAME = "VideoPlayer";
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeVideoPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void audioSessionActive(ReadableMap params, final Callback callback) {
        // When PatchProxy reports the call as supported, the rest of the body is skipped; every
        // method in these files starts with a guard of this shape, each with its own number.
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 41341, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        try {
            // A null map, or a missing or non-boolean "active" key, throws inside this try. The
            // catch only prints it, so audio focus is left as it was and the callback is never
            // called.
            JSONObject jsonObject = getJSONObjectFromReadableMap(params);
            boolean active = jsonObject.getBoolean("active");
            if (active) {
                CTVideoPlayerAudioManager.requestAudioFocus();
            } else {
                CTVideoPlayerAudioManager.cancelAudioFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelAllPreload(ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 41343, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The params are not read, so every call cancels all pending preloads whatever the script
        // passes.
        VideoPlayerPluginTask.cancelAllPreloadTask();
    }

    @Override
    public void fetchVideoFristFrameImage(ReadableMap params, final Callback callback) {

    }

    @Override
    public void fetchVideoMute(ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 41340, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // With no callback there is nowhere to send the result, so the mute state is not even
        // read.
        if (callback != null) {
            JSONObject result = new JSONObject();
            try {
                // If put throws, the exception is printed and the empty object is still sent below
                // rather than dropped.
                result.put("isMute", CTVideoPlayerAudioManager.isGlobalMute());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The success map is the first callback argument and the converted JSON the second,
            // for example (success map, {"isMute": false}).
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(result));
        }
    }

    @Override
    public void startPreload(ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 41342, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // This may be null when the map's string form fails to parse, and it is passed to the
        // preload task unchanged.
        JSONObject jsonObject = getJSONObjectFromReadableMap(params);
        VideoPlayerPluginTask.startPreloadTask(jsonObject);
    }

    @Override
    public void showVideoPlayer(ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 41339, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Conversion happens on the calling thread, so a failed conversion (null) skips posting to
        // the UI thread at all.
        final CTVideoPlayerPagerParams ctVideoPlayerPagerParams = ReactNativeJson.convertToPOJO(params, CTVideoPlayerPagerParams.class);
        if (ctVideoPlayerPagerParams != null) {
            // Opening the page is posted to the UI thread through ThreadUtils instead of running
            // on the bridge call's thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41346, new Class[0]).isSupported) {
                        return;
                    }
                    // getCurrentActivity is read when the Runnable runs, not when showVideoPlayer
                    // was called, so it gives whichever activity is current at that moment.
                    CTVideoPlayerPagerManager.openCTVideoPlayerActivity(getCurrentActivity(), ctVideoPlayerPagerParams);
                }
            });
        }
    }

    /**
     * Converts by round-tripping through text: the map's toString output is parsed with org.json.
     * Any parse failure is printed and yields null, so callers get null rather than an exception.
     */
    private static JSONObject getJSONObjectFromReadableMap(ReadableMap readableMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{readableMap}, null, changeQuickRedirect, true, 41344, new Class[]{ReadableMap.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject returnJsonObject = null;
        String jsonStr = readableMap.toString();
        try {
            returnJsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnJsonObject;
    }
}
