/*
 * Download failure raised for the local file, with a caller-chosen code.
 */
package ctrip.android.adlib.filedownloader;

public class LocalFileException extends DownloadException {
    public LocalFileException(int error, String message) {
        super(error, message);
    }
}
