/*
 * Handles upgrader callbacks: a finished download goes straight to installation and a failed
 * update check shows a long toast. Check results, progress, download errors and the no-update case
 * are ignored.
 */
package com.elvalio.atom.uc.manager.protocol;

import android.text.TextUtils;

import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.upgrader.platform.Checker;
import com.lantalio.upgrader.platform.UpdateCallback;

public class UpgradeManagerListener implements UpdateCallback {
    @Override
    public void onCheckResult(Checker checker, boolean b, String s, String s1) {

    }

    @Override
    public void onDownloadProgressUpdate(long l, int i) {

    }

    @Override
    public void onDownloadComplete(Checker checker) {
        checker.startInstall();
    }

    @Override
    public void onCheckFail(String s) {
        // The reason is added in parentheses only when it is non-empty, so s = "timeout" gives the
        // base message followed by "(timeout)", while null or "" gives the base message alone.
        ToastMaker.showLongToast("检查是否有更新失败" + (TextUtils.isEmpty(s) ? "" : "(" + s + ")"));
    }

    @Override
    public void onDownloadError() {

    }

    @Override
    public void onCheckNoUpdate() {

    }
}
