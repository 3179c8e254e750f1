/*
 * Static helpers for audio focus and a mute flag that is shared across players. isGlobalMute
 * resolves the flag in order: the in-memory GlobalIsMute, then the "1" string in
 * SharedPreferences, then whether the system stream volume is zero. saveGlobaMuteStatus writes
 * both the memory value and the preference, so every later isGlobalMute in the same process
 * returns the saved value without reading storage. Focus is requested and abandoned with a null
 * listener, so the two calls pair up.
 */
package ctrip.base.ui.videoplayer.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

/**
  音频管理类。
 */
public class  CTVideoPlayerAudioManager {
public static ChangeQuickRedirect changeQuickRedirect;

    private static final String SP_NAME = "sp_name_video_player_mute";
    private static final String SP_KEY = "sp_key_muteStatus"; // 是否静音

    //记录是否显示过音量勾选弹窗
    public static boolean hasShowVolumeTips = false;
    /**
     * Null until saveGlobaMuteStatus runs in this process; once set, it overrides both the
     * preference and the system volume.
     */
    private static Boolean GlobalIsMute = null;

    /**
      * 取消音频焦点
     */
    public static void cancelAudioFocus() {
         if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36555, new Class[0]).isSupported) {
             return;
         }
         try {
             AudioManager audioManager = (AudioManager) FoundationContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
             // The null listener matches the null listener passed in requestAudioFocus; any
             // failure, such as a missing context, is only printed.
             audioManager.abandonAudioFocus(null);
         } catch (Exception e) {
             e.printStackTrace();
         }
    }

    /**
      是否系统静音，系统音量调节到 0 即视为静音，获取失败时也视为静音
     */
    public static boolean isSystemMute() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36556, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            AudioManager mAudioManager = (AudioManager) FoundationContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Reads STREAM_SYSTEM, not the STREAM_MUSIC stream that focus is requested for.
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            return currentVolume <= 0;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
      获取全局静音状态，内存状态优先，其次为SP，最后为系统状态。
     */
    public static boolean isGlobalMute() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36557, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (GlobalIsMute != null) {
             return GlobalIsMute;
        }
        // Only "1" is ever stored, because saving false passes null and Android treats putString
        // with null as removing the key. After save(false), a new process therefore falls back to
        // isSystemMute: with system volume 0 it reports muted.
        String value = getSharedPreferences().getString(SP_KEY, null);
        if (TextUtils.isEmpty(value)) {
            return isSystemMute();
        } else {
            return "1".equals(value);
        }
    }

    private static SharedPreferences getSharedPreferences() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36558, new Class[0]);
        if (result.isSupported) {
             return (SharedPreferences) result.result;
        } else {
             return FoundationContextHolder.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
      获取音频焦点
     */
    public static void requestAudioFocus() {
         if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36554, new Class[0]).isSupported) {
             return;
         }
         try {
             // Transient gain asks other apps to pause briefly rather than give up focus for good.
             int audioFoucs = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
             AudioManager audioManager = (AudioManager) FoundationContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
             audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, audioFoucs);
         } catch (Exception e) {
             e.printStackTrace();
         }
    }

    /**
      记录全局静音状态，静音时写入SP，否则清除SP中的记录。
     */
    public static void saveGlobaMuteStatus(boolean userInput) {
        // The boolean is boxed as a Byte of 1 or 0 for the PatchProxy argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(userInput ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 36559, new Class[]{boolean.class}).isSupported) {
             return;
        }
        // Set before the write, so the in-memory value takes effect even if the preference commit
        // fails.
        GlobalIsMute = userInput;
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (userInput) {
            editor.putString(SP_KEY, "1");
        } else {
            editor.putString(SP_KEY, null);
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }


}
