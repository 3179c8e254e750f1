/*
 * Exposes video-player controls to page JavaScript. Each entry point wraps its raw command string
 * in H5URLCommand to read the arguments and the callback tag. showVideoPlayer binds the arguments
 * to CTVideoPlayerPagerParams and opens the player page on the UI thread. The other three methods
 * read or change the global mute and audio-focus state held by CTVideoPlayerAudioManager. Every
 * method first asks PatchProxy whether a replacement handles the call, and returns at once if it
 * does.
 */
package ctrip.business.plugin.h5;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.base.ui.videoplayer.page.CTVideoPlayerPagerManager;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerAudioManager;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class H5VideoPlugin extends H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "VideoPlayer_a";

    @JavascriptInterface
    public void showVideoPlayer(String paramsString) {
        if (PatchProxy.proxy(new Object[]{paramsString}, this, changeQuickRedirect, false, 41455, new Class[]{String.class}).isSupported) {
            return;
        }
        // Stays null when the command or its JSON cannot be parsed; the exception is only printed,
        // so the page gets no error back.
        CTVideoPlayerPagerParams params = null;
        try {
            H5URLCommand command = new H5URLCommand(paramsString);
            // The argument dictionary is turned back into text so fastjson can bind it by key onto
            // the public fields; keys the page omits leave those fields null.
            String jsonParams = command.getArgumentsDict().toString();
            params = JSON.parseObject(jsonParams, CTVideoPlayerPagerParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == params) {
            return;
        }

        final CTVideoPlayerPagerParams finalParams = params;
        // JavaScript interface methods run off the main thread, so opening the activity is posted
        // to the UI thread, with the final copy captured by the Runnable.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41459, new Class[0]).isSupported) {
                    return;
                }
                CTVideoPlayerPagerManager.openCTVideoPlayerActivity(h5Activity, finalParams);
            }
        });


    }

    @JavascriptInterface
    public void fetchVideoMute(String paramsString) {
        if (PatchProxy.proxy(new Object[]{paramsString}, this, changeQuickRedirect, false, 41456, new Class[]{String.class}).isSupported) {
            return;
        }
        H5URLCommand command = new H5URLCommand(paramsString);
        JSONObject obj = new JSONObject();
        try {
            obj.put("isMute", CTVideoPlayerAudioManager.isGlobalMute());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached even if put fails; the page then receives an empty object under its callback
        // tag.
        callBackToH5(command.getCallbackTagName(), obj);
    }

    @JavascriptInterface
    public void saveGlobaMuteStatus(String paramsString) {
        if (PatchProxy.proxy(new Object[]{paramsString}, this, changeQuickRedirect, false, 41457, new Class[]{String.class}).isSupported) {
            return;
        }
        H5URLCommand command = new H5URLCommand(paramsString);
        JSONObject obj = command.getArgumentsDict();
        boolean isMute = false;
        try {
            // org.json getBoolean throws when "isMute" is missing or is neither a boolean nor a
            // "true"/"false" string; the catch then leaves the saved status unchanged and reports
            // nothing to the page.
            isMute = obj.getBoolean("isMute");
            CTVideoPlayerAudioManager.saveGlobaMuteStatus(isMute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void audioSessionActive(String paramsString) {
        if (PatchProxy.proxy(new Object[]{paramsString}, this, changeQuickRedirect, false, 41458, new Class[]{String.class}).isSupported) {
            return;
        }
        H5URLCommand command = new H5URLCommand(paramsString);
        boolean active = false;
        try {
            // Same rule for "active": true requests audio focus, false releases it, and a missing
            // or malformed value does neither.
            active = command.getArgumentsDict().getBoolean("active");
            if (active) {
                CTVideoPlayerAudioManager.requestAudioFocus();
            } else {
                CTVideoPlayerAudioManager.cancelAudioFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
