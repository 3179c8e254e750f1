package com.lantalio.hy.plugin.photo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.lantalio.hy.util.LogUtil;

/**
 * Makes a new file known to the system's media store (so it shows in the gallery): connects to the
 * media scanner on construction, scans the file and disconnects when done.
 */
public class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private final String path;
    private final String mimeType;

    public MediaScannerClient(Context context, String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
        this.connection = new MediaScannerConnection(context.getApplicationContext(), this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        LogUtil.d("MediaScannerClient", "scanned " + path + " -> " + uri);
        connection.disconnect();
    }
}
