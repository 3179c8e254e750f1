/*
 * Holder of one video's media store row plus facts read later from the file itself. The
 * ten-argument constructor fills the store fields at once. Title, album, artist, display name,
 * mime type, size and creation time have no setters, so they are fixed from then on. Path,
 * thumbnail and duration can be replaced, while height, width and rotation stay null until their
 * setters are called.
 */
package com.lantalio.hy.plugin.photo.been;

/**
 * One video of the media store as given to pages: its file, thumbnail, duration (ms), size
 * (bytes), names, mime type, creation time, and its frame size and rotation once read from the
 * file.
 */
public class EntityVideoInfo {
    private String thumbPath;
    private String path;
    /**
     * Milliseconds; VideoUtils.getPlayTime turns 75000 into "01:15" and 3725000 into "1:02:05".
     */
    private long duration;
    private String title;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    private long size;
    private String createTime;
    /**
     * Height, width and rotation are kept as text, not numbers, and are null in either
     * constructor's result.
     */
    private String height;
    private String width;
    private String rotation;

    /**
     * Leaves every string null and every number 0, for callers that fill the object through
     * setters.
     */
    public EntityVideoInfo() {
    }

    public EntityVideoInfo(String thumbPath, String path, long duration, String title, String album, String artist,
                           String displayName, String mimeType, long size, String createTime) {
        this.thumbPath = thumbPath;
        this.path = path;
        this.duration = duration;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.size = size;
        this.createTime = createTime;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getRotation() {
        return rotation;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }
}
