/*
 * Download failure on the HTTP side; wrapping an IOException sets error code 7.
 */
package ctrip.android.adlib.filedownloader;

import java.io.IOException;

public class HttpException extends DownloadException {
    public HttpException(IOException ie) {
        super(7, ie);
    }

    public HttpException(int error, String message) {
        super(error, message);
    }
}
