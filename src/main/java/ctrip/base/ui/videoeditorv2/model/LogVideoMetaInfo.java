package ctrip.base.ui.videoeditorv2.model;

import java.io.Serializable;

/**
 * Video facts written as JSON into the editor's traces.
 */
public class LogVideoMetaInfo implements Serializable {
    public String path;
    /** Duration in seconds. */
    public float length;
    public int width;
    public int height;
    public int bitrate;
    /** File size in bytes. */
    public long fileSize;
    /** File size in KB. */
    public float size;
}
