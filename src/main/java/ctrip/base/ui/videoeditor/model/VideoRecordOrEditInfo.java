package ctrip.base.ui.videoeditor.model;

import java.io.Serializable;

/**
 * A video just recorded or edited, handed back to the album: the file path and, once generated,
 * the path of its cover image.
 */
public class VideoRecordOrEditInfo implements Serializable {
    private String videoPath;
    private String videoCoverPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }
}
