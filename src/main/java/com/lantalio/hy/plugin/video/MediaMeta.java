package com.lantalio.hy.plugin.video;

/**
 * Facts of the media being played that become known once it is prepared (duration in ms).
 */
public class MediaMeta {
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
