package ctrip.base.ui.videoeditor.videocompress;

/**
 * Target of the video compressor: the width/height ratio to keep and the video bitrate (bits per
 * second).
 */
public class VideoCompressConfig {
    public float width_height_ratio;
    public int video_bitrate;
}
