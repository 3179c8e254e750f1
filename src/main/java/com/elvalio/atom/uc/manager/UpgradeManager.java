/*
 * Checks for app updates and downloads them through the upgrader library's Checker, passing each
 * result on to one UpgradeManagerListener on the UI thread. check must run first. It builds the
 * Checker that reCheck, cancel and startDownloadAndInstall reuse, and whose upgrade info they
 * read. Download progress drives an UpgradeNotification whose id comes from the download URL and
 * version. downloadInNetAPK builds upgrade info by hand from a given patch URL and opens
 * UpgradeActivity; outside release builds it can first create a Checker itself.
 */
package com.elvalio.atom.uc.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UpgradeActivity;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.manager.protocol.UpgradeManagerListener;
import com.elvalio.atom.uc.service.KillNotificationsService;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.atom.uc.utils.UCThreadUtil;
import com.elvalio.atom.uc.utils.notification.UpgradeNotification;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.downloader.DownLoader;
import com.lantalio.upgrader.model.UpdateResult;
import com.lantalio.upgrader.platform.Checker;
import com.lantalio.upgrader.platform.UpdateCallback;

public class UpgradeManager {

    /**
     * Id of the download notification, recomputed each time a download starts.
     */
    private int notificationId;

    private static final String TAG = UpgradeManager.class.getSimpleName();
    private static UpgradeManager mInstance = null;
    /**
     * Replaced on every check call and null until the first one; while null, reCheck returns false
     * and downloads are refused.
     */
    private Checker mChecker;

    /**
     * Single listener; setListener replaces it, and null silences the callbacks.
     */
    private UpgradeManagerListener mListener;

    public static UpgradeManager getInstance() {
        if (mInstance == null) {
            synchronized (UpgradeManager.class) {
                if (mInstance == null) {
                    mInstance = new UpgradeManager();
                }
            }
        }
        return mInstance;
    }

    private UpgradeManager() {
        try {
            // Runs once, when the singleton is first created; a failure is logged and not
            // rethrown, so construction still succeeds.
            QApplication.getContext().startService(new Intent(QApplication.getContext(), KillNotificationsService.class));
        } catch (Exception e) {
            QLog.e(TAG, e);
        }
    }

    /**
     * 检测升级
     */
    public void check(Activity activity) {
        if (GlobalEnv.getInstance().isRelease()) {
            // Release builds use the two-argument constructor; other builds pass an extra true
            // flag.
            mChecker = new Checker(activity, mUpdateCallback);
        } else {
            mChecker = new Checker(true, activity, mUpdateCallback);
        }
        toCheck();
    }

    /**
     * 用指定的补丁地址构造升级信息并打开升级页面
     *
     * @param activity
     */
    public void downloadInNetAPK(Activity activity, String patchUrl, String md5) {
        // Outside release builds, if no check has run yet, a Checker is created and a check with
        // fixed ids is started.
        if (!GlobalEnv.getInstance().isRelease() && mChecker == null) {
            mChecker = new Checker(true, activity, mUpdateCallback);
            try {
                mChecker.checkUpdate("YOUR_UPGRADE_PID", "C9999", "60001232");
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        // Falls back to an empty UpgradeInfo when there is no checker or it has no info yet, as
        // always happens in release builds before check runs.
        UpdateResult.UpgradeInfo uInfo = mChecker != null ? mChecker.getUpgradeInfo() : null;
        if (uInfo == null) {
            uInfo = new UpdateResult.UpgradeInfo();
        }
        uInfo.nversion = "9999";
        uInfo.upgradeNote = "这是一个新版本";
        uInfo.md5 = md5;
        // 设置补丁地址
        uInfo.patchUrl = patchUrl;
        // 构造全量包地址
        String subPatchUrl = uInfo.patchUrl.substring(uInfo.patchUrl.lastIndexOf("/") + 1);
        // Keeps the last path segment and drops its final four characters: "dir/app.bin" gives
        // "app.bin", then "app", so upgradeUrl becomes "app{9999}.apk". patchUrl must be non-null,
        // with a last segment of at least four characters.
        subPatchUrl = subPatchUrl.substring(0, subPatchUrl.length() - 4);
        uInfo.upgradeUrl = subPatchUrl + "{" + uInfo.nversion + "}.apk";
        UpgradeActivity.start(uInfo);
    }


    /**
     * 重新检测升级版本
     */
    public boolean reCheck() {
        return toCheck();
    }

    /**
     * 取消更新检测
     */
    public void cancel() {
        // Cancels only when a checker exists and holds upgrade info; otherwise does nothing.
        if (hasUpgradeInfo()) {
            mChecker.cancel();
        }
    }

    /**
     * Passes the pid, cid and vid held by RCInfo to checkUpdate. Returns true if that call does
     * not throw, and false if it throws or no checker exists; results arrive later through
     * mUpdateCallback.
     */
    private boolean toCheck() {
        if (mChecker != null) {
            String pid = RCInfo.getInstance().getPid();
            String cid = RCInfo.getInstance().getCid();
            String vid = RCInfo.getInstance().getVid();
            try {
                mChecker.checkUpdate(pid, cid, vid);
                return true;
            } catch (Exception e) {
                QLog.e(e);
                return false;
            }
        } else {
            QLog.e("toCheck() error. mChecker is null");
            return false;
        }
    }

    public void setListener(UpgradeManagerListener l) {
        mListener = l;
    }

    public boolean startDownloadAndInstall(Context context) {
        boolean hasUpgradeInfo = hasUpgradeInfo();
        boolean isNetworkConnected = SysUtils.isNetworkConnected(context);
        // Needs both upgrade info and a network connection; otherwise a toast is shown, the
        // listener gets onDownloadError, and false is returned.
        if (hasUpgradeInfo && isNetworkConnected) {
            // The id is computed and the notification shown before the download starts.
            notificationId = getNotificationId();
            UpgradeNotification.getInstance().show(notificationId);
            mChecker.startDownload(context);
            return true;
        } else {
            // Only missing upgrade info is logged; being offline is not.
            if (!hasUpgradeInfo) {
                LogEngine.getInstance().log("Log_Error_Info", "startDownload error. mChecker:" + (mChecker != null) + "  uInfo:" + hasUpgradeInfo());
            }
            ToastMaker.showToast(context.getString(R.string.atom_uc_update_error));
            if (mListener != null) {
                mListener.onDownloadError();
            }
        }
        return false;
    }

    private boolean hasUpgradeInfo() {
        return (mChecker != null && mChecker.getUpgradeInfo() != null);
    }

    /**
     * Adds the hash codes of the download URL and the version string, letting int addition wrap.
     * Each part is skipped when null, and the result is 0 when there is no upgrade info.
     */
    private int getNotificationId() {
        int id = 0;
        if (hasUpgradeInfo()) {
            UpdateResult.UpgradeInfo uInfo = mChecker.getUpgradeInfo();
            final String downloadUrl = getDownloadUrl(uInfo);
            if (downloadUrl != null) {
                id += downloadUrl.hashCode();
            }
            if (uInfo != null && uInfo.nversion != null) {
                id += uInfo.nversion.hashCode();
            }
        }
        return id;
    }

    private String getDownloadUrl(UpdateResult.UpgradeInfo upgradeInfo) {
        if (upgradeInfo == null) {
            return null;
        }
        // The patch is used only when both patchUrl and md5 are non-empty; otherwise the full
        // package URL is returned, which may itself be null.
        final String downloadUrl = (TextUtils.isEmpty(upgradeInfo.patchUrl) || TextUtils.isEmpty(upgradeInfo.md5)) ? upgradeInfo.upgradeUrl : upgradeInfo.patchUrl;
        return downloadUrl;
    }

    /**
     * Each callback logs, then posts to the UI thread. The listener is read inside the posted
     * Runnable, so whichever listener is set when it runs is the one called.
     */
    private final UpdateCallback mUpdateCallback = new UpdateCallback() {

        @Override
        public void onCheckNoUpdate() {
            QLog.d(TAG, "已经是最新版本", new Object[0]);
            UCThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onCheckNoUpdate();
                    }
                }
            });
        }

        @Override
        public void onCheckResult(final Checker checker, final boolean force, final String nversion, final String upgradeNote) {
            QLog.d("是否强制升级：" + force);
            UCThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onCheckResult(checker, force, nversion, upgradeNote);
                    }
                }
            });
        }

        @Override
        public void onCheckFail(final String result) {
            QLog.d(TAG, "检查是否有更新失败" + result, new Object[0]);
            UCThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onCheckFail(result);
                    }
                }
            });
        }

        @Override
        public void onDownloadComplete(final Checker checker) {
            QLog.d(TAG, "下载更新成功", new Object[0]);
            UpgradeNotification.getInstance().cancel();
            UCThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onDownloadComplete(checker);
                    }
                }
            });
        }

        @Override
        public void onDownloadError() {
            QLog.d(TAG, "下载更新失败", new Object[0]);
            ToastMaker.showLongToast("下载更新失败");
            try {
                // Removes the DownLoader entry for the URL that getDownloadUrl chose. Any
                // exception is logged, so the notification is still cancelled and the listener
                // still notified.
                UpdateResult.UpgradeInfo uInfo = mChecker != null ? mChecker.getUpgradeInfo() : null;
                if (uInfo != null) {
                    DownLoader.getInstance().remove(getDownloadUrl(uInfo));
                }
            } catch (Exception e) {
                QLog.e(e);
            }
            UpgradeNotification.getInstance().cancel();
            UCThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onDownloadError();
                    }
                }
            });
        }

        @Override
        public void onDownloadProgressUpdate(final long fileSize, final int progress) {
            // The notification is updated on the callback's own thread; only the listener call
            // moves to the UI thread.
            UpgradeNotification.getInstance().updateProgress(progress);
            UCThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onDownloadProgressUpdate(fileSize, progress);
                    }
                }
            });
        }
    };
}
