package com.lantalio.yvideo.multivideo;

/**
 * Which video player owns the shared decoder. The "first floor" is the player in the page (the
 * only floor here, as players are not moved to a full-screen window).
 */
public class VideoPlayerManager {

    private static VideoPlayer firstFloor;

    public static VideoPlayer getFirstFloor() {
        return firstFloor;
    }

    public static void setFirstFloor(VideoPlayer player) {
        firstFloor = player;
    }

    /** The player the decoder's events go to. */
    public static VideoPlayer getCurrentVideoPlayer() {
        return firstFloor;
    }

    /** Ends the current player's playback and forgets it. */
    public static void completeAll() {
        VideoPlayer player = firstFloor;
        firstFloor = null;
        if (player != null) {
            player.onCompletion();
        }
    }
}
