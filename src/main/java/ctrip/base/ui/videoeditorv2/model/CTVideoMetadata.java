package ctrip.base.ui.videoeditorv2.model;

import java.io.Serializable;

/**
 * Metadata of a video asset returned to the editor's caller.
 */
public class CTVideoMetadata implements Serializable {
    /** File size in bytes. */
    private long fileSize;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** Width in pixels. */
    private int width;
    /** Height in pixels. */
    private int height;
    /** Duration in seconds. */
    private float length;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }
}
