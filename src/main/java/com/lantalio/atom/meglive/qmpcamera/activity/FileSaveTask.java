/*
 * Runs once an image file has been written: it hides the activity's loading indicator, then
 * finishes the activity with code 0 and a ResultData, or with code 3 and no data when no file
 * exists. The ResultData carries the image type, the absolute path and a signature. The signature
 * is built in two steps: fileToMD5 hashes the file's bytes, then md5 hashes the app key joined to
 * that hex digest. A media-scan broadcast for the file is sent before the success finish.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import android.content.Intent;
import android.net.Uri;

import com.lantalio.atom.meglive.qmpcamera.constant.ResultData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileSaveTask implements Runnable {

    final IDCameraActivity activity;
    final File file;

    FileSaveTask(IDCameraActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        // Done before either branch so the loading indicator is dismissed whether saving succeeded
        // or not.
        IDCameraActivity.hideLoading(activity);
        if (file != null) {
            ResultData resultData = new ResultData();
            resultData.sourceType = activity.imageType;
            resultData.sourcePath = file.getAbsolutePath();

            // 签名 = md5(appKey + 文件 md5)
            String appKey = "YOUR_APP_KEY";
            // If fileToMD5 returns null, string concatenation appends the text "null" to the key,
            // so a signature value is still produced.
            String md5 = fileToMD5(file);
            String sign = md5(appKey + md5);
            resultData.sign = sign;

            // Asks the media scanner to index the saved file so it appears to gallery-style apps.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            activity.finishWithResult(0, "操作成功", resultData);
        } else {
            activity.finishWithResult(3, "文件保存失败", null);
        }
    }

    /**
     * 文件 转 Md5
     */
    private String fileToMD5(File file) {
        // Returns null when the file does not exist or when any exception is caught while reading
        // or hashing; otherwise the digest covers the whole file, read 1024 bytes at a time.
        InputStream inputStream = null;
        String md5 = null;
        if (file.exists()) {
            try {
                byte[] buffer = new byte[1024];
                int len;
                MessageDigest digest = MessageDigest.getInstance("MD5");
                inputStream = new FileInputStream(file);
                while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                inputStream.close();
                // Signum 1 makes the digest a positive number, and %032x left-pads with zeros to
                // always give 32 hex characters; a digest equal to 1 formats as 31 zeros followed
                // by 1.
                md5 = String.format("%032x", new BigInteger(1, digest.digest()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    public String md5(String str) {
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII keys hash according to that
            // charset.
            byte[] buf = md.digest(str.getBytes());
            BigInteger bigInt = new BigInteger(1, buf);
            md5 = String.format("%032x", bigInt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }
}
