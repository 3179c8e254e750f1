package com.evvemex.csg.lv5.sdk.utils;

/** Facts of the screen recording made during detection: size, frame count, duration and bytes. */
public class ScreenVideoInfo {
    public final int width;
    public final int height;
    public final int frames;
    public final long duration;
    public final long size;

    public ScreenVideoInfo(int width, int height, int frames, long duration, long size) {
        this.width = width;
        this.height = height;
        this.frames = frames;
        this.duration = duration;
        this.size = size;
    }
}
