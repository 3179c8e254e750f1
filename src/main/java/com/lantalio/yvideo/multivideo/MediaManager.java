package com.lantalio.yvideo.multivideo;

/**
 * The one decoder shared by all video players: only one video plays at a time.
 */
public class MediaManager {

    private static final MediaManager INSTANCE = new MediaManager();

    public final MediaInterface mediaInterface = new MediaInterface();

    private MediaManager() {
    }

    public static MediaManager instance() {
        return INSTANCE;
    }

    /** Seeks the playing video to {@code time} milliseconds. */
    public static void seekTo(long time) {
        INSTANCE.mediaInterface.seekTo(time);
    }

    public static long getCurrentPosition() {
        return INSTANCE.mediaInterface.getCurrentPosition();
    }

    public static long getDuration() {
        return INSTANCE.mediaInterface.getDuration();
    }
}
