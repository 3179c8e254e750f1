/*
 * Runs after a successful download: decodes the downloaded file into a Bitmap, then either hands
 * it to the module's photo saver or reports error -201 through the caller's callback. All of its
 * inputs come from the ImageDownloadTask that created it.
 */
package com.elvalio.atom.crn.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.manager.CRNPluginManager;

public class DecodeAndSaveTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;

    final ImageDownloadTask task;

    DecodeAndSaveTask(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 365, new Class[0]).isSupported) {
            return;
        }

        // BitmapFactory.decodeFile returns null when the file cannot be decoded as an image, and a
        // null result selects the -201 branch.
        Bitmap photoBitmap = BitmapFactory.decodeFile(task.filePath);
        if (photoBitmap != null) {
            // 保存到相册
            NativeImagePickerModule.saveBmpToShortcut(task.module, photoBitmap, task.imageName, task.activity, "savePhoto", task.callback);
        } else {
            // 下载图片格式不正确
            CRNPluginManager.gotoCallback(task.callback, CRNPluginManager.buildSuccessMap("savePhoto"), task.module.buildFailedMap("savePhoto", "(-201)下载成功，图片格式不正确"));
        }
    }
}
