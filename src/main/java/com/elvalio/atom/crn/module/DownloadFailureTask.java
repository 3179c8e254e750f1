/*
 * Reports a failed image download by sending error -202 for savePhoto to the callback held by the
 * originating ImageDownloadTask. The error details are carried in the second map.
 */
package com.elvalio.atom.crn.module;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.manager.CRNPluginManager;

public class DownloadFailureTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;

    final ImageDownloadTask task;

    DownloadFailureTask(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 366, new Class[0]).isSupported) {
            return;
        }

        CRNPluginManager.gotoCallback(task.callback, CRNPluginManager.buildSuccessMap("savePhoto"), task.module.buildFailedMap("savePhoto", "(-202)下载图片失败"));
    }
}
