/*
 * Downloads off the main thread and answers on it: doInBackground makes the folder, fetches the
 * URL, writes the file and registers it, returning the File or null. onPostExecute then turns that
 * result into the page's answer. Every failure (folder not creatable, a status other than 200, any
 * exception) ends as null. refreshMedia is public and static so other code can register a saved
 * picture the same way.
 */
package com.lantalio.hy.plugin.photo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Downloads a picture a page names by URL, saves it in the hy photo folder, adds it to the media
 * store and answers the page with its local id ("//imghy" + path), or with error 20510.
 */
public class SaveImageTask extends AsyncTask<Void, Void, File> {
    private static final String TAG = "SaveImageTask";
    private static final String TEMP_DIR = "HyPhoto";
    /**
     * Applied both to connecting and to each wait for data; a stalled server ends in an exception
     * caught below.
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    private final Context context;
    private final String url;
    private final JSResponse response;

    public SaveImageTask(Context context, String url, JSResponse response) {
        this.context = context;
        this.url = url;
        this.response = response;
    }

    @Override
    protected File doInBackground(Void... voids) {
        File dir = new File(PathUtil.getInstance().getHyPath(), TEMP_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A day-level date prefix plus a random UUID keeps names apart within a day; the extension
        // is always .jpg whatever the server sends.
        String name = new SimpleDateFormat("yyyy_MM_dd").format(new Date()) + "_" + UUID.randomUUID() + ".jpg";
        File file = new File(dir, name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status but 200, such as 204 or 404, returns null before the file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Both streams are closed before refreshMedia runs, so the file is fully written when
            // it is registered.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            refreshMedia(file, name, context);
            return file;
        } catch (Exception e) {
            LogUtil.e(TAG, "download " + url, e);
            // Removes a partly written file so a failed download leaves nothing in the folder.
            file.delete();
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // With no response there is nobody to answer; a downloaded file is kept anyway.
        if (response == null) {
            return;
        }
        if (file == null) {
            response.error(20510, "下载图片失败", null);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The local id is the absolute path behind the prefix, e.g. "/a/HyPhoto/x.jpg" becomes
        // "//imghy/a/HyPhoto/x.jpg".
        jsonObject.put("localId", "//imghy" + file.getAbsolutePath());
        response.success(jsonObject);
    }

    /** Adds a saved picture to the media store under the given display name. */
    public static void refreshMedia(File file, String imageName, Context context) {
        // Does nothing without a file or context.
        if (file == null || context == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // DATE_ADDED is in seconds, hence the division by 1000.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // An insert failure is only logged; the media scan below still runs.
            LogUtil.e(TAG, "insert into media store", e);
        }
        // The constructor connects by itself and disconnects after the scan, so the instance need
        // not be kept.
        new MediaScannerClient(context, file.getAbsolutePath(), "image/jpeg");
    }
}
