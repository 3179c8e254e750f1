/*
 * Pauses a player automatically once its host activity has stayed in the background for five
 * seconds. Unless the remote config disables it, intEvent registers application-wide activity
 * callbacks. When the host activity stops, the display flag is cleared and a delayed pause message
 * is posted; a resume cancels that message. If the message fires while the activity is still
 * hidden, the handler logs an incorrect-use metric and switches the player to background pause.
 * Destroying the host activity unregisters the callbacks and clears pending messages;
 * onReleaseCall clears the messages too.
 */
package ctrip.base.ui.videoplayer.player.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.foundation.FoundationContextHolder;

import java.util.Map;

import org.json.JSONObject;

public class CTVideoPlayerLifecycleHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private final CTVideoPlayer mCTVideoPlayer;
    private final Activity mVideoPlayerContainerActivity;
    /**
     * True only between the host activity's resume and its next stop or destroy; starts false.
     */
    private boolean isActivityDisplayState;
    /**
     * Only message code used; the handler acts on no other.
     */
    private final int WHAT_DO_PAUSE = 1;

    public CTVideoPlayerLifecycleHelper(CTVideoPlayer ctVideoPlayer, Activity videoPlayerContainerActivity) {
        mCTVideoPlayer = ctVideoPlayer;
        mVideoPlayerContainerActivity = videoPlayerContainerActivity;
    }

    /**
     * Background pausing happens only after this call; repeated calls register once, because
     * initLifecycleCallbacks checks for an existing callback object.
     */
    public void intEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36478, new Class[0]).isSupported) {
            return;
        }
        if (isOpenBackgroundPauseFromMCD()){
            initLifecycleCallbacks();
        }
    }

    public void onReleaseCall() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36479, new Class[0]).isSupported) {
            return;
        }
        // Cancels a pending pause; the lifecycle callbacks stay registered until the host activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 36486, new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
            // Players flagged to ignore background actions are never paused here, even with a
            // message queued.
            if (mCTVideoPlayer != null && mCTVideoPlayer.isIgnoreListenInBackgroundAction()) {
                //当前视频不支持跟随App生命周期自动暂停
                return;
            }
            // Both the message code and the current display flag must agree, so a message
            // delivered after a resume set the flag back to true does nothing.
            if (msg.what == WHAT_DO_PAUSE && !isActivityDisplayState) {
                if (mCTVideoPlayer != null) {
                    //当前正在播放或未被强制暂停
                    if (mCTVideoPlayer.getCurrentState() == 3 || !mCTVideoPlayer.isForcePauseStatus()) {
                        Map<String, Object> logBaseMap = mCTVideoPlayer.getLogBaseMap();
                        // Marks the metric so the report shows the player was still active in the
                        // background.
                        logBaseMap.put("error_msg", "Background playing");
                        incorrectUseLog(logBaseMap);
                        //切换到后台自动暂停
                        mCTVideoPlayer.switchToBackgroundPause(null);
                    }
                }
            }
        }
    };

    private void whenActivityPaused() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36481, new Class[0]).isSupported) {
            return;
        }
        // A resume within 5000 ms removes this message. Example: stop at 0 s and resume at 3 s
        // cancels the pause; a resume at 6 s comes after the pause has already run.
        mHandler.sendEmptyMessageDelayed(WHAT_DO_PAUSE, 5000);
    }

    private void incorrectUseLog(Map logMap) {
        if (PatchProxy.proxy(new Object[]{logMap}, this, changeQuickRedirect, false, 36482, new Class[]{Map.class}).isSupported) {
            return;
        }
        VideoPlayerLogApiProvider.logMetric("o_bbz_video_player_incorrect_use", 0.0F, logMap);
    }

    private void initLifecycleCallbacks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36480, new Class[0]).isSupported) {
            return;
        }
        // Prevents a second callback object from being registered for the same helper.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 36487, new Class[]{Activity.class}).isSupported) {
                        return;
                    }
                    // Compares by identity with the host activity, so lifecycle events of every
                    // other activity are ignored.
                    if (mVideoPlayerContainerActivity != null && mVideoPlayerContainerActivity == activity) {
                        isActivityDisplayState = true;
                        mHandler.removeMessages(WHAT_DO_PAUSE);
                    }
                }

                @Override
                public void onActivityPrePaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 36488, new Class[]{Activity.class}).isSupported) {
                        return;
                    }
                    if (mVideoPlayerContainerActivity != null && mVideoPlayerContainerActivity == activity) {
                        isActivityDisplayState = false;
                        // The countdown starts on stop rather than pause, so a host that is only
                        // paused but still visible keeps playing.
                        whenActivityPaused();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 36489, new Class[]{Activity.class}).isSupported) {
                        return;
                    }
                    if (mVideoPlayerContainerActivity != null && mVideoPlayerContainerActivity == activity) {
                        isActivityDisplayState = false;
                        // Once the host activity is gone, the helper stops receiving lifecycle
                        // events, and any pause still queued is dropped.
                        FoundationContextHolder.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            };
            FoundationContextHolder.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * 从MCD配置读取是否开启退到后台暂停视频播放，默认开启
     */
    private boolean isOpenBackgroundPauseFromMCD() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36483, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        //将一些基础的配置信息放在MCD里处理
        boolean isOpenBackgroundPause = true;
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("VideoPlayerLifecycleConfig");
            if (model != null) {
                JSONObject jsobj = new JSONObject(model.configContent);
                isOpenBackgroundPause = jsobj.getBoolean("isOpenBackgroundPause");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpenBackgroundPause;
    }
}
