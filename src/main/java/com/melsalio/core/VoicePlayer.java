package com.melsalio.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Plays the spoken prompts of the detect pages: an audio file from the configured audio
 * directory when it exists, otherwise the bundled raw resource. One prompt at a time.
 */
public class VoicePlayer {
    public final Context context;
    public MediaPlayer player;
    public int currentResId = -1;
    public String currentPath;

    public VoicePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Stops the current prompt and plays the given one. */
    public synchronized void play(int rawResId, String audioFilePath) {
        load(rawResId, audioFilePath);
        if (player != null) {
            player.start();
        }
    }

    /**
     * Prepares the given prompt without starting it; rawResId -1 with no path just drops the
     * current one.
     */
    public synchronized void load(int rawResId, String audioFilePath) {
        releasePlayer();
        currentResId = rawResId;
        currentPath = audioFilePath;
        if (rawResId == -1 && TextUtils.isEmpty(audioFilePath)) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            if (!TextUtils.isEmpty(audioFilePath) && new File(audioFilePath).isFile()) {
                mediaPlayer.setDataSource(audioFilePath);
            } else if (rawResId != -1) {
                AssetFileDescriptor fd = context.getResources().openRawResourceFd(rawResId);
                if (fd == null) {
                    mediaPlayer.release();
                    return;
                }
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                mediaPlayer.release();
                return;
            }
            mediaPlayer.prepare();
            player = mediaPlayer;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }

    public synchronized void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public synchronized void release() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
