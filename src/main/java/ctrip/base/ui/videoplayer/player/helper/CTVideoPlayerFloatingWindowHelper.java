/*
 * Stops ordinary players from playing alongside a floating-window player by means of an app-wide
 * event. Unless the remote config turns the observer off, each helper registers for the play-state
 * event under its own random id. sentGlobalPlayStateForFloatingWindow broadcasts this player's
 * state together with its tag, and onEventCallback pauses this player when a floating-window
 * player reports play. onReleaseCall sends a final pause and then unregisters. A static method
 * separately broadcasts mute changes on the UI thread.
 */
package ctrip.base.ui.videoplayer.player.helper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerMCDConfig;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CTVideoPlayerFloatingWindowHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 全局播放状态事件：播放器播放时发出事件，浮窗发出的play事件会使其他正在播放的播放器pause
     */
    private static String CT_PLATFORM_PLAYER_PLAYSTATE_EVENT = "CTPlatformPlayerPlayStateEvent";

    /**全局播放状态事件的注册Id，每个播放器初始化时赋不同的唯一值*/
    private String eventId;
    private CTVideoPlayer mCTVideoPlayer;
    private static final String VIDEO_FLOAT_WINDOW_TAG = "VIDEO_FLOAT_WINDOW";

    public CTVideoPlayerFloatingWindowHelper(CTVideoPlayer ctVideoPlayer) {
        mCTVideoPlayer = ctVideoPlayer;
        if (!CTVideoPlayerMCDConfig.isMCDCloseMutexObserver()) {
            // A fresh UUID per helper keeps each player's registration separate, so onReleaseCall
            // can unregister by this player's own id.
            eventId = UUID.randomUUID().toString();
            CtripEventCenter.getInstance().register(eventId, CT_PLATFORM_PLAYER_PLAYSTATE_EVENT,
                    new CtripEventCenter.OnInvokeResponseCallback() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void invokeResponseCallback(String s, JSONObject jsonObject) {
                            if (PatchProxy.proxy(new Object[]{s, jsonObject}, this, changeQuickRedirect, false, 36476, new Class[]{String.class, JSONObject.class}).isSupported) {
                                return;
                            }
                            onEventCallback(jsonObject);

                        }
                    });
        }

    }

    private boolean isPause() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36471, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Counts as paused when force-paused or when the state code is 4; incoming play events
        // leave such a player alone.
        return mCTVideoPlayer.isForcePauseStatus() || mCTVideoPlayer.getCurrentState() == 4;
    }

    private void onEventCallback(JSONObject event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 36470, new Class[]{JSONObject.class}).isSupported) {
            return;
        }
        String playState = null;
        String tag = null;
        try {
            // With a null fallback, a missing key yields null, so events lacking state or tag fail
            // the check below and are ignored.
            playState = event.optString("state", null);
            tag = event.optString("tag", null);
        } catch (Exception ignore) {
        }

        if (playState != null && VIDEO_FLOAT_WINDOW_TAG.equals(tag)) {
            // A player tagged as the floating window never pauses on these events. Pause events
            // from the floating window change nothing.
            if (!VIDEO_FLOAT_WINDOW_TAG.equals(mCTVideoPlayer.getTag()) && "play".equals(playState)) {//只有浮窗发出的play事件才会使其他播放器pause
                if (!isPause()) {
                    // The pause is also skipped when the player is not usable.
                    if (mCTVideoPlayer.isPlayerUseable()) {
                        mCTVideoPlayer.pause();
                    }
                }
            }
        }

    }

    /**
     * 发出App全局事件通知当前播放器的播放状态
     */
    public void sentGlobalPlayStateForFloatingWindow(String playState, String url) {
        if (PatchProxy.proxy(new Object[]{playState, url}, this, changeQuickRedirect, false, 36472, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        String state = null;
        // State codes map as follows: "1" gives play; "-1", "2" and "4" give pause; "0" and "3"
        // give pause only while force-paused; any other code sends nothing. Example: "3" on a
        // player that is not force-paused sends no event.
        if ("1".equals(playState)) {
            state = "play";
        } else if ("-1".equals(playState) || "2".equals(playState) || "4".equals(playState) || (("0".equals(playState) || "3".equals(playState)) && mCTVideoPlayer.isForcePauseStatus())) {
            state = "pause";
        }
        if (state != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("state", state);
                json.put("url", url);
                // The tag lets receivers tell whether the sender is the floating window.
                json.put("tag", mCTVideoPlayer.getTag());
            } catch (JSONException ignore) {
            }
            CtripEventCenter.getInstance().sendMessage(CT_PLATFORM_PLAYER_PLAYSTATE_EVENT, json);
        }
    }

    /**
     * 在播放器release时发送暂停状态，并注销全局事件
     */
    public void onReleaseCall(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 36473, new Class[]{String.class}).isSupported) {
            return;
        }
        // Code "2" maps to pause, so releasing a player announces that it stopped.
        sentGlobalPlayStateForFloatingWindow("2", url);
        // eventId stays null when the config skipped registration, leaving nothing to unregister.
        if (eventId != null) {
            CtripEventCenter.getInstance().unregisterAll(eventId);
        }
    }

    /**
     * 在主线程发送静音状态变化的全局事件
     */
    public static void setMessageWhenMuteCall(boolean isMute) {
        if (PatchProxy.proxy(new Object[]{isMute ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 36474, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Posting to the UI thread lets callers on any thread use this; isMute is captured from
        // the caller.
        ThreadUtils.runOnUiThread(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36477, new Class[0]).isSupported) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("mute", isMute);
                } catch (JSONException ignore) {
                }
                CtripEventCenter.getInstance().sendMessage("CTVideoPlayerMuteStateChangeEvent", json);
            }
        });
    }

}
