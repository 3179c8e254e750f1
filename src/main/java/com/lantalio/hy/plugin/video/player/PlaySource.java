package com.lantalio.hy.plugin.video.player;

/**
 * What to play: the media uri, looping, autoPlay, the start position (ms), the scale type (0 auto,
 * 1 fit inside, 2 fill and crop) and the video size once known.
 */
public class PlaySource {
    public String uri;
    public boolean looping;
    public boolean autoPlay = true;
    public int initPosition;
    public int scaleType;
    public int width;
    public int height;
}
