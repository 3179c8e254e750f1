/*
 * Wraps the single MediaPlayer the video players share: prepare releases any previous player and
 * builds a new one for the URL, and the control methods act only once onPrepared has set the
 * prepared flag, since playback calls before then are not valid on a MediaPlayer. Decoder events
 * are not tied to a view; each one is sent to whichever player
 * VideoPlayerManager.getCurrentVideoPlayer() returns at that moment, so a player that has stopped
 * being current gets no events. release clears the flag and drops the player.
 */
package com.lantalio.yvideo.multivideo;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * The decoder behind the video players: one {@link MediaPlayer}, created per prepared URL.
 * Its events go to the {@link VideoPlayer} that is current in {@link VideoPlayerManager}.
 */
public class MediaInterface implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer mediaPlayer;
    /**
     * Stays false from prepare until onPrepared fires, and is reset by release.
     */
    private boolean prepared = false;

    /** Starts preparing {@code url}; the current player hears onPrepared when ready. */
    public void prepare(String url, boolean looping, boolean muted) {
        // Each URL gets a fresh MediaPlayer; the old one is released first.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        setMuted(muted);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or failed prepare goes to the current player through the same path as a
            // decoder error.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(long time) {
        if (mediaPlayer != null && prepared) {
            // Positions in ms are cast to int, as MediaPlayer.seekTo takes.
            mediaPlayer.seekTo((int) time);
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Not gated by prepared; 0 without a player.
     */
    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setMuted(boolean muted) {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void release() {
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // The field is cleared before the player is released, so calls made meanwhile see no
            // player.
            mediaPlayer = null;
            player.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        VideoPlayer player = VideoPlayerManager.getCurrentVideoPlayer();
        if (player != null) {
            player.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        VideoPlayer player = VideoPlayerManager.getCurrentVideoPlayer();
        if (player != null) {
            player.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        VideoPlayer player = VideoPlayerManager.getCurrentVideoPlayer();
        if (player != null) {
            player.onError(what, extra);
        }
        // Returning true marks the error as handled, which keeps MediaPlayer from also calling
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        VideoPlayer player = VideoPlayerManager.getCurrentVideoPlayer();
        if (player != null) {
            player.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        VideoPlayer player = VideoPlayerManager.getCurrentVideoPlayer();
        if (player != null) {
            player.onVideoSizeChanged(width, height);
        }
    }
}
