/*
 * Caches advertisement images as files in an "advert" folder under the app's files directory, so
 * that an ad can be shown from local storage before its end time. Each file is named after its
 * expiry as epoch milliseconds, an underscore, and the last segment of the image URL. downloadFile
 * writes into a ".tmp" sibling of that name and renames it once the body has been copied.
 * ifFileExistReturnPath only sees finished files, and clearOldFiles deletes leftover ".tmp" files
 * and any file whose prefix time has passed. isNetworkWIFI lets callers check the connection type
 * first.
 */
package com.lantalio.atom.attemper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.tools.log.QLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.acra.ACRA;

/**
 * 广告图片下载工具
 */
public class ADDownloadUtil {
    /**
     * Built once when the class loads, so QApplication's context must already be set by then.
     */
    private static final String advertDir = QApplication.getContext().getFilesDir()
            .getAbsolutePath() + "/advert/";
    //本地图片文件名为:过期时间戳_图片名
    //其中过期时间由yyyy-MM-dd HH:mm:ss格式的endTime转换而来，用于判断图片是否过期。

    public static String sAdImageUrl;
    /**
     * Returns the absolute path only when the finished, non-".tmp" file for this end time and URL
     * exists; otherwise it returns null, including for empty inputs.
     */
    public static String ifFileExistReturnPath(String endTime, String adImageUrl) {
        if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(adImageUrl)) {
            String fileName = getFileNameByUrl(endTime, adImageUrl);
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            File exit_file = new File(advertDir, fileName);
            if (exit_file.exists()) {
                return exit_file.getAbsolutePath();
            }
        }
        return null;
    }
    public static String getFileNameByUrl(String endTime, String url) {
        String temp = "";
        if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("/");
            if (index != -1 && url.length() > index + 1) {

                Date date_endTime = null;
                // The pattern is parsed in the device's default time zone, so the same endTime can
                // give a different prefix on devices in different zones.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    date_endTime = sdf.parse(endTime);
                } catch (Throwable e) {
                    QLog.e(e);
                }
                if (date_endTime == null) {
                    return "";
                }

                temp = date_endTime.getTime() + "_" + url.substring(index + 1);
            }
        }
        return temp;
    }
    /**
     * Runs asynchronously and returns before the download finishes; callers learn the result only
     * by later calling ifFileExistReturnPath.
     */
    public static void downloadFile(final String endTime, final String url) {
        String tempFileName = getFileNameByUrl(endTime, url);
        if (TextUtils.isEmpty(tempFileName)) {
            return;
        }
        final File exit_file = new File(advertDir, tempFileName);
        if (exit_file.exists()) {
            return;
        }
        final File tmpFile = new File(advertDir, tempFileName + ".tmp");
        // An existing ".tmp" is taken to mean a download is still running, so this call reports it
        // and skips the download.
        if (tmpFile.exists()) {
            ACRA.getErrorReporter().handleException(new RuntimeException("other ad tmp File is downloading"));
            return;
        }
        if (tmpFile.getParentFile() != null && !tmpFile.getParentFile().exists()) {
            // mkdir creates only the last directory level, which is enough here because the files
            // directory above it already exists.
            tmpFile.getParentFile().mkdir();
        }
        try {
            if (!tmpFile.createNewFile()) {
                QLog.d("can't create a file on this device");
                return;
            }
        } catch (Exception ignored) {
            QLog.e(ignored);
        }
        Request request = new Request.Builder().url(url).build();
        QOkHttpClient client = new QOkHttpClient();
        // The callback runs on an OkHttp thread, not the caller's. On failure the ".tmp" file
        // stays in place, so later calls for the same name return early until clearOldFiles
        // removes it.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedOutputStream bos = null;
                InputStream is = null;
                byte[] buf = new byte[8096];
                int count;
                // On a non-2xx status the placeholder is removed so a later call can retry.
                if (!response.isSuccessful()) {
                    tmpFile.delete();
                    response.close();
                    return;
                }
                try {
                    is = response.body().byteStream();
                    bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                    // The body is copied in chunks of at most 8096 bytes until read returns -1 at
                    // end of stream.
                    while ((count = is.read(buf)) != -1) {
                        bos.write(buf,0,count);
                    }
                    bos.flush();
                    // 强制性的不判断是否成功
                    tmpFile.renameTo(exit_file);
                    QLog.e("图片下载完成：" + url);
                } catch (Throwable e) {
                    tmpFile.delete();
                    QLog.e(e);
                } finally {
                    if (null != is) {
                        is.close();
                    }
                    if (null != bos) {
                        bos.close();
                    }
                }
            }
        });

    }
    /**
     * Deletes any entry with an empty name, a ".tmp" suffix or a past expiry prefix, including a
     * ".tmp" that a running download is still writing.
     */
    public static void clearOldFiles() {

        File file = new File(advertDir);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        for (File temp : files) {
            if (TextUtils.isEmpty(temp.getName()) || temp.getName().endsWith(".tmp") || isExpired(temp.getName())) {
                temp.delete();
            }
        }
    }
    /**
     * The expiry is read from the text before the first "_". A name without "_" counts as expired,
     * and so does an unparsable prefix, because the time stays 0; for example, "123_a.png" is
     * expired because 123 ms is long past.
     */
    private static boolean isExpired(String url) {

        int index = url.indexOf("_");
        if (index == -1) {
            return true;
        }
        String end_time = url.substring(0, index);
        long end_time_stamp = 0;
        try {
            end_time_stamp = Long.parseLong(end_time);
        } catch (Exception e) {
            QLog.e(e);
        }
        return System.currentTimeMillis() > end_time_stamp;

    }
    /**
     * Returns false when there is no ConnectivityManager or no active network; otherwise it
     * compares the active network's type with TYPE_WIFI.
     */
    public static boolean isNetworkWIFI(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null || connectivityManager.getActiveNetworkInfo() == null)
            return false;
        return ConnectivityManager.TYPE_WIFI == connectivityManager.getActiveNetworkInfo().getType();
    }
}
