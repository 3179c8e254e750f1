/*
 * Requests and abandons audio focus through the application context's AudioManager, for transient
 * playback on the music stream.
 */
package ctrip.base.ui.videoeditorv2.player;

import android.content.Context;
import android.media.AudioManager;

import ctrip.foundation.FoundationContextHolder;

public class EditorPlayerUtil {
    public static void requestAudioFocus(){
        try {
            AudioManager audioManager = (AudioManager) FoundationContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
            // No listener is passed, so focus changes are not reported here; any failure ends in
            // the catch, which only prints the trace.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void cancelAudioFocus(){
        try {
            AudioManager audioManager = (AudioManager) FoundationContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
            // The null listener matches the null used when requesting.
            audioManager.abandonAudioFocus(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
