/*
 * Serves Flutter calls on the "TripVideoPlayer" plugin by delegating to CTVideoPlayerAudioManager
 * and CTVideoPlayerPagerManager, the same helpers the React Native VideoPlayer module uses.
 * audioSessionActive and saveGlobaMuteStatus change state (audio focus and the saved mute status),
 * fetchVideoMute reads the global mute flag back, and showVideoPlayer opens the player page. Only
 * fetchVideoMute replies on the method channel.
 */
package ctrip.business.plugin.flutter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.flutter.callnative.CTBaseFlutterPlugin;
import ctrip.android.flutter.callnative.CTFlutterPluginMethod;
import ctrip.base.ui.videoplayer.page.CTVideoPlayerPagerManager;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerAudioManager;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterVideoPlugin extends CTBaseFlutterPlugin {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String getPluginName() {
        return "TripVideoPlayer";
    }

    @CTFlutterPluginMethod
    public void audioSessionActive(Activity currentActivity, FlutterEngine flutterView, JSONObject params, MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41366, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        try {
            // params is used directly. Null params, or a missing or non-boolean "active", throw
            // inside the try and are only printed, leaving audio focus as it was.
            JSONObject jsonObject = params;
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

    @CTFlutterPluginMethod
    public void fetchVideoMute(Activity currentActivity, FlutterEngine flutterView, JSONObject params, MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41364, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        // Without a result object nothing is read or sent.
        if (methodChannel != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("isMute", CTVideoPlayerAudioManager.isGlobalMute());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Replies with {"isMute": true} or {"isMute": false}; if put failed, the empty object
            // is still sent.
            methodChannel.success(result);
        }
    }

    @CTFlutterPluginMethod
    public void saveGlobaMuteStatus(Activity currentActivity, FlutterEngine flutterView, JSONObject params, MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41365, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        try {
            JSONObject jsonObject = params;
            // A missing or non-boolean "isMute" throws before saveGlobaMuteStatus runs, so nothing
            // is saved.
            boolean mute = jsonObject.getBoolean("isMute");
            CTVideoPlayerAudioManager.saveGlobaMuteStatus(mute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @CTFlutterPluginMethod
    public void showVideoPlayer(Activity currentActivity, FlutterEngine flutterView, JSONObject params, MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41363, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        CTVideoPlayerPagerParams data = null;
        try {
            JSONObject jsonObject = params;
            // Parsed with fastjson from the JSON text, whereas the React Native module converts
            // its ReadableMap with ReactNativeJson.convertToPOJO.
            data = JSON.parseObject(jsonObject.toString(), CTVideoPlayerPagerParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null params or a parse failure leave data null, and then no page is opened.
        if (data != null) {
            // Called directly with the activity Flutter passed in, whereas the React Native module
            // posts this call to the UI thread.
            CTVideoPlayerPagerManager.openCTVideoPlayerActivity(currentActivity, data);
        }
    }
}
