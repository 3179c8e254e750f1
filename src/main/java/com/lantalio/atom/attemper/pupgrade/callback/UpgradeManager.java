package com.lantalio.atom.attemper.pupgrade.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.pupgrade.PUpgradeActivity;
import com.lantalio.atom.attemper.utils.UpgradeUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.tuski.Tuski;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.MD5;
import com.lantalio.upgrader.model.UpdateResult;
import com.lantalio.upgrader.platform.Checker;
import com.lantalio.upgrader.platform.UpdateCallback;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Process-wide singleton whose check() runs an update check and then decides how to present the
 * result.
 */
public class UpgradeManager {
    private final static String TAG = UpgradeManager.class.getSimpleName();
    private static UpgradeManager instance;
    /**
     * Set by check() from the intent URI, and cleared after the "no new version" toast has been
     * shown once.
     */
    private boolean showToast;
    /**
     * While delayShowUpgrade is true, showUpgrade only sets pendingUpgrade, and
     * showUpgradeIfHasDelayShowUpgrade replays it later.
     */
    private boolean delayShowUpgrade;
    private boolean pendingUpgrade;
    private UpdateResult.UpgradeInfo upgradeInfo;
    private UpgradeManagerListener listener;
    private Checker checker;

    private UpgradeManager() {
    }

    /**
     * Holds back any result arriving after this call until showUpgradeIfHasDelayShowUpgrade is
     * called.
     */
    public synchronized void setDelayShowUpgrade() {
        delayShowUpgrade = true;
    }

    /**
     * Clears the delay before replaying, so showUpgrade presents the stored result instead of
     * deferring it again; at most one deferred result is replayed.
     */
    public synchronized void showUpgradeIfHasDelayShowUpgrade() {
        delayShowUpgrade = false;
        if (pendingUpgrade) {
            showUpgrade();
            pendingUpgrade = false;
        }
    }

    /**
     * Nothing is shown without a stored upgradeInfo, and nothing at all unless the package name
     * equals the fixed value compared below.
     */
    private synchronized void showUpgrade() {
        if (delayShowUpgrade) {
            pendingUpgrade = true;
            return;
        }

        if (upgradeInfo == null) {
            return;
        }

        if (QApplication.getContext().getPackageName().equals("com.Qunar")) {

            // A positive upgradeFlag starts PUpgradeActivity with the info under "upgradeinfo", if
            // UpgradeUtil allows it. NEW_TASK is needed because the start uses the application
            // context, not an Activity.
            if (upgradeInfo.upgradeFlag > 0) {
                if (UpgradeUtil.showPUpgradeActivity((upgradeInfo))) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("upgradeinfo", upgradeInfo);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(AttemperApp.getContext(), PUpgradeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AttemperApp.getContext().startActivity(intent);
                }

            } else {
                // With no upgrade flagged, the stored upgrade URL and version in the "upgrade"
                // storage are blanked.
                if (showToast) {
                    Tuski.makeText(AttemperApp.getContext(), "\u5f53\u524d\u6ca1\u6709\u65b0\u7248\u672c", 2000L).show();
                    showToast = false;
                }
                Storage storage = Storage.newStorage(
                        AttemperApp.getContext(),
                        "upgrade");
                storage.putString("url_for_upgrade", "");
                storage.putString("new_version", "");
            }

        }
    }

    /**
     * Lazily creates the instance, checking again under the class lock so that two threads racing
     * here create only one.
     */
    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }


    /**
     * Reads toast, verifysource and requestByUser from the intent's URI, then starts the check.
     * For example, "?toast=1&verifysource=userUpdate" enables the toast, while "?toast=1" alone
     * defaults verifysource to appLogin and leaves it disabled.
     */
    public void check(Context context, Intent intent) {
        boolean requestByUser = false;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                showToast = !TextUtils.isEmpty(uri.getQueryParameter("toast"));
                String verifysource = uri.getQueryParameter("verifysource");
                verifysource = TextUtils.isEmpty(verifysource) ? "appLogin" : verifysource;
                //仅在用户主动检查更新时显示Toast
                showToast = showToast && verifysource.equals("userUpdate");
                requestByUser = uri.getBooleanQueryParameter("requestByUser", false);
            }
        }

        //如果配置为release包，则直接走release
        if (GlobalEnv.getInstance().isRelease()) {
            // Checker is assigned only here, so startDownload needs an earlier check() call.
            checker = new Checker(context, updateCallback);
        } else {
            checker = new Checker(true, context, updateCallback);
        }
        checker.setAppCode(GlobalEnv.getInstance().getAppCode());
        String pid = GlobalEnv.getInstance().getPid();
        String cid = GlobalEnv.getInstance().getCid();
        String vid = GlobalEnv.getInstance().getVid();

        try {
            // An exception thrown by checkUpdate is dropped and check() returns normally; results
            // otherwise arrive through updateCallback.
            checker.checkUpdate(pid, cid, vid, requestByUser);
        }catch (Exception e){

        }
    }

    /**
     * Passed to every Checker built in check(), so all check outcomes and download progress come
     * back through these overrides.
     */
    final UpdateCallback updateCallback = new UpdateCallback() {
        @Override
        public void onCheckNoUpdate() {
            QLog.d(TAG, "\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c", new Object[0]);
            if (showToast) {
                Tuski.makeText(AttemperApp.getContext(), "\u5f53\u524d\u6ca1\u6709\u65b0\u7248\u672c", 2000L).show();
                showToast = false;
            }
            // With a null version every listed cache file is deleted, because the keep rules in
            // cleanOldFiles apply only when version is non-empty.
            cleanOldFiles(AttemperApp.getContext(), null, null);
        }

        @Override
        public void onCheckResult(Checker checker, boolean b, String md5, String apkPath) {
            if (checker != null) {
                UpgradeManager.this.upgradeInfo = checker.getUpgradeInfo();
                showUpgrade();
                cleanOldFiles(AttemperApp.getContext(), md5, UpgradeManager.this.upgradeInfo.md5);
            }
        }

        @Override
        public void onCheckFail(String s) {
            QLog.d(TAG, "\u68c0\u67e5\u662f\u5426\u6709\u66f4\u65b0\u5931\u8d25", new Object[0]);
        }

        @Override
        public void onDownloadError() {
            QLog.d(TAG, "\u4e0b\u8f7d\u66f4\u65b0\u5931\u8d25", new Object[0]);
        }

        @Override
        public void onDownloadComplete(Checker checker) {


        }

        @Override
        public void onDownloadProgressUpdate(long position, int progress) {
            if (listener != null) {
                listener.onDownloadProgressUpdate(progress);
            }
        }
    };

    /**
     * Lists APKs and xdiff files under files/caches. The filter accepts an xdiff only if its name
     * contains "{6000" plus four digits and "}", so "a{60001234}.xdiff" is listed, while
     * "a{12}.xdiff" is never touched. With a non-empty version, a file whose name contains
     * "{version}" is kept, as is an APK whose MD5 equals md5; everything else listed is deleted.
     */
    private void cleanOldFiles(Context context, final String version, final String md5) {
        final File path = new File(Storage.getAppDir(context), "files/caches");
        if (path.exists() && path.isDirectory() && path.list() != null) {
            File[] files = path.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".apk") || name.matches("\\S*\\{6000\\d{4}\\}\\S*\\.xdiff");
                }
            });
            if (files == null || files.length == 0) {
                return;
            }
            // Each file has its own try, so an error on one file is logged and the rest are still
            // processed. The result of delete() is not checked.
            for (File file : files) {
                try {
                    //如果开启了补丁升级，则仅删除旧版补丁包，如果关闭则删除全包和旧版补丁包
                    if (!TextUtils.isEmpty(version)) {
                        String fileName = file.getName();
                        if (fileName.contains("{" + version + "}")) {
                            continue;
                        } else if (fileName.endsWith(".apk") && md5 != null && md5.equals(MD5.getMD5(file))) {
                            continue;
                        }
                    }
                    file.delete();
                } catch (Exception e) {
                    QLog.e(e);
                }
            }
        }
    }

    public void setListener(UpgradeManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Throws if check() has not run yet, since checker would still be null.
     */
    public void startDownload(Context context) {
        checker.startDownload(context);
    }

    /**
     * Receives only the 0 to 100 progress percentage relayed from the update callback.
     */
    public interface UpgradeManagerListener {
        void onDownloadProgressUpdate(int progress);
    }
}
