package ctrip.business.systemshare;

import java.io.Serializable;

/**
 * What to hand to the system share sheet: a file URL (remote or local path) and an optional
 * display file name.
 */
public class CTSystemShareParams implements Serializable {
    private final String fileUrl;
    private final String fileName;

    public CTSystemShareParams(String fileUrl, String fileName) {
        this.fileUrl = fileUrl;
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
