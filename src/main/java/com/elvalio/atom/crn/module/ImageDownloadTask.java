/*
 * Downloads an image from a URL to a local file, then queues the next step through
 * ThreadUtils.runOnUiThread. That step is a DecodeAndSaveTask when the download succeeds and a
 * DownloadFailureTask otherwise. The final fields hold the module, callback, target path, image
 * name and activity, and both follow-up tasks read them directly.
 */
package com.elvalio.atom.crn.module;

import android.app.Activity;

import com.elvalio.base.hybrid.plugin.H5UtilPlugin;
import com.facebook.react.bridge.Callback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.threadUtils.ThreadUtils;

public class ImageDownloadTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;

    final NativeImagePickerModule module;
    final Callback callback;
    final String url;
    final String imageName;
    final String filePath;
    final Activity activity;

    ImageDownloadTask(NativeImagePickerModule module, String url, String filePath, String imageName, Activity activity, Callback callback) {
        this.module = module;
        this.url = url;
        this.filePath = filePath;
        this.imageName = imageName;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {

        // When PatchProxy reports the call as supported, a patch has handled it and the body below
        // is skipped; every class here uses the same guard.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 364, new Class[0]).isSupported) {
            return;
        }

        // The download runs on whatever thread executes this task, and only the follow-up work is
        // handed on.
        if (H5UtilPlugin.downloadFileV2(url, filePath)) {
            // 解码图片
            ThreadUtils.runOnUiThread(new DecodeAndSaveTask(this));
        } else {
            // 下载图片失败
            ThreadUtils.runOnUiThread(new DownloadFailureTask(this));
        }
    }
}
