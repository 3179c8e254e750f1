/*
 * Serializable holder filled field by field through setters, with no checks or derived values.
 * Some fields (videoName, thumbPath, width, height, modifiedTime, dateTakenTime) have setters but
 * no getters here. videoId is read back only as text through getLocalIdentifier. Times are kept
 * twice: as strings (createTime and the others) and as the numeric creationDate and
 * modificationDate.
 */
package ctrip.business.pic.album.model;

import java.io.Serializable;

/**
 * A video of the device media store, as the album's video list reads it (VideoTask) and hands it to the selectors.
 */
public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Read back only as a string, through getLocalIdentifier.
     */
    private int videoId;
    private String videoPath;
    private String videoName;
    private String videoCoverPath;
    private String thumbPath;
    private String mimeType;
    private String album;
    private int width;
    private int height;
    private int index;
    private long duration;
    /**
     * Held as text, unlike the numeric creationDate and modificationDate below.
     */
    private String createTime;
    private String modifiedTime;
    private String dateTakenTime;
    /**
     * Public as well as exposed through accessors, so direct writes and setCreationDate reach the
     * same field.
     */
    public long creationDate;
    /**
     * Public like creationDate, so a direct write and setModificationDate change the same value.
     */
    public long modificationDate;

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setDateTakenTime(String dateTakenTime) {
        this.dateTakenTime = dateTakenTime;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public long getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(long modificationDate) {
        this.modificationDate = modificationDate;
    }

    /** The media store id as a decimal string, as ImageInfo gives it. */
    public String getLocalIdentifier() {
        // String.valueOf turns id 1234 into "1234"; a video whose id was never set gives "0".
        return String.valueOf(this.videoId);
    }
}
