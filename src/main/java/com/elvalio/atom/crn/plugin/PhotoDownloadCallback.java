package com.elvalio.atom.crn.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.Callback;

import ctrip.android.reactnative.manager.CRNPluginManager;

import java.io.File;

/**
 * Background part of the JS savePhoto call for a photo URL: downloads it to a temporary file,
 * then saves it to the photo folder on the main thread and replies; a failed download or an
 * undecodable file replies with error -202.
 */
public class PhotoDownloadCallback implements Runnable {

    private final CRNImagePlugin plugin;
    private final String photoUrl;
    private final String tempPath;
    private final String imageName;
    private final Activity activity;
    private final String callbackId;
    private final Callback callback;

    public PhotoDownloadCallback(CRNImagePlugin plugin, String photoUrl, String tempPath, String imageName,
                                 Activity activity, String callbackId, Callback callback) {
        this.plugin = plugin;
        this.photoUrl = photoUrl;
        this.tempPath = tempPath;
        this.imageName = imageName;
        this.activity = activity;
        this.callbackId = callbackId;
        this.callback = callback;
    }

    @Override
    public void run() {
        final Bitmap bitmap = CRNImagePlugin.downloadFileV2(photoUrl, tempPath) ? BitmapFactory.decodeFile(tempPath) : null;
        new File(tempPath).delete();
        if (bitmap == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "(-202)下载图片失败"), null);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                plugin.saveBmpFileToShortcut(bitmap, imageName, activity, callbackId, callback);
            }
        });
    }
}
