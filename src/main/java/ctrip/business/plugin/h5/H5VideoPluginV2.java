/*
 * Offers the same four JavaScript entry points as H5VideoPlugin, but is built on the h5v2 plugin
 * and command classes. Each method adds a permission gate between the patch check and its own
 * work. Only calls that pass both checks parse the command string and act on the global video
 * audio state or open the player page. A refused or unparsable call returns silently, with no
 * callback.
 */
package ctrip.business.plugin.h5;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.base.ui.videoplayer.page.CTVideoPlayerPagerManager;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerAudioManager;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class H5VideoPluginV2 extends H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "VideoPlayer_a";

    @JavascriptInterface
    public void showVideoPlayer(String paramsString) {
        if (PatchProxy.proxy(new Object[]{paramsString}, this, changeQuickRedirect, false, 41460, new Class[]{String.class}).isSupported) {
            return;
        }
        // The plugin tag and this method's name are what permissionIsGranted is asked about; a
        // refusal stops before any parsing, so no player opens.
        if (!permissionIsGranted(TAG,"showVideoPlayer")){
            return;
        }
        CTVideoPlayerPagerParams params = null;
        try {
            H5URLCommand command = new H5URLCommand(paramsString);
            String jsonParams = command.getArgumentsDict().toString();
            // fastjson fills only the fields whose names match keys in the argument dictionary;
            // any parse failure leaves params null and ends the call below.
            params = JSON.parseObject(jsonParams, CTVideoPlayerPagerParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == params) {
            return;
        }

        final CTVideoPlayerPagerParams finalParams = params;
        // The activity must be started on the UI thread, while interface calls arrive on a WebView
        // background thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41464, new Class[0]).isSupported) {
                    return;
                }
                CTVideoPlayerPagerManager.openCTVideoPlayerActivity(h5Activity, finalParams);
            }
        });


    }

    @JavascriptInterface
    public void fetchVideoMute(String paramsString) {
        if (PatchProxy.proxy(new Object[]{paramsString}, this, changeQuickRedirect, false, 41461, new Class[]{String.class}).isSupported) {
            return;
        }
        // Refusal here means the page's callback is never invoked, so a page waiting on it gets no
        // answer.
        if (!permissionIsGranted(TAG,"fetchVideoMute")){
            return;
        }
        H5URLCommand command = new H5URLCommand(paramsString);
        JSONObject obj = new JSONObject();
        try {
            obj.put("isMute", CTVideoPlayerAudioManager.isGlobalMute());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when put fails, in which case the object carries no "isMute" key.
        callBackToH5(command.getCallbackTagName(), obj);
    }

    @JavascriptInterface
    public void saveGlobaMuteStatus(String paramsString) {
        if (PatchProxy.proxy(new Object[]{paramsString}, this, changeQuickRedirect, false, 41462, new Class[]{String.class}).isSupported) {
            return;
        }
        // Checked before the command is read, so a refused call never touches the stored mute
        // status.
        if (!permissionIsGranted(TAG,"saveGlobaMuteStatus")){
            return;
        }
        H5URLCommand command = new H5URLCommand(paramsString);
        JSONObject obj = command.getArgumentsDict();
        boolean isMute = false;
        try {
            // Throws if "isMute" is absent or not boolean-like, and the catch leaves the stored
            // status as it was.
            isMute = obj.getBoolean("isMute");
            CTVideoPlayerAudioManager.saveGlobaMuteStatus(isMute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void audioSessionActive(String paramsString) {
        if (PatchProxy.proxy(new Object[]{paramsString}, this, changeQuickRedirect, false, 41463, new Class[]{String.class}).isSupported) {
            return;
        }
        // Without permission, audio focus is neither requested nor released.
        if (!permissionIsGranted(TAG,"audioSessionActive")){
            return;
        }
        H5URLCommand command = new H5URLCommand(paramsString);
        boolean active = false;
        try {
            // true requests focus, false cancels it; a missing key throws and changes nothing.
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
