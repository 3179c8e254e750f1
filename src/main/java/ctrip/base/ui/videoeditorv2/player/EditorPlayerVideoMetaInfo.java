package ctrip.base.ui.videoeditorv2.player;

import java.io.Serializable;

/**
 * Facts of a video read before editing: path, duration (ms), display width and height (already
 * swapped for rotated videos) and bitrate.
 */
public class EditorPlayerVideoMetaInfo implements Serializable {
    public String videoPath;
    public long videoDuration;
    public int width;
    public int height;
    public int bitrate;
}
