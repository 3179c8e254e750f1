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
}
