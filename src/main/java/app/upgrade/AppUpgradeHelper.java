/*
 * Drives the in-app upgrade flow through one shared instance. checkUpgrade asks
 * AppUpgradeManagerV2 for an upgrade and keeps the response. startDownload fetches the package
 * that response names while a progress notification tracks it. installDownloadedApk installs the
 * file only when its MD5 matches the hash in that response. The stored response is shared state
 * read by the download, the notification id and the hash check, so checkUpgrade must have
 * delivered a package before startDownload can succeed. Most methods first let a Robust PatchProxy
 * patch replace them, returning the patched result when isSupported.
 */
package app.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.upgrade.UpgradeActivity;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.atom.uc.utils.UCThreadUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.appupgrade.AppDownloadCallBack;
import ctrip.android.service.appupgrade.AppUpgradeCallBackV2;
import ctrip.android.service.appupgrade.AppUpgradeManager;
import ctrip.android.service.appupgrade.AppUpgradeManagerV2;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.Map;

public class AppUpgradeHelper {
    /**
     * Robust patch hook passed to the PatchProxy calls below; each call falls through to the
     * original body unless a loaded patch reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "a";
    private static AppUpgradeHelper instance;
    /**
     * Last response delivered to checkUpgrade's callback, possibly null. It is read by
     * hasUpgradePackage, getPackageHashCode, startDownload and installDownloadedApk, and is
     * replaced on every check.
     */
    private AppUpgradeManagerV2.AppUpgradeResponse upgradeResponse;
    /**
     * Receives check results; a response that arrives while this is null is only stored, so set it
     * before the check answers.
     */
    private AppUpgradeCallBackV2 upgradeCallBack;
    /**
     * When set, it receives progress, failure and UBT events, and it takes over installation from
     * onDownloadFinish.
     */
    private AppDownloadCallBack downloadCallBack;

    private AppUpgradeHelper() {

    }

    /**
     * Compares two digests ignoring case, so "ab12" matches "AB12"; a null or empty side always
     * gives false, which also rejects the empty result getFileMd5 returns after a hashing failure.
     */
    public static boolean isSameHash(String str1, String str2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str1, str2}, null,
                changeQuickRedirect, true, 3376, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return !StringUtil.emptyOrNull(str1) && !StringUtil.emptyOrNull(str2) && str1.equalsIgnoreCase(str2);
    }

    /**
     * Returns null for a missing or non-regular file and an empty string if hashing throws; both
     * fail isSameHash, so no install is attempted.
     */
    private String getFileMd5(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this,
                changeQuickRedirect, false, 3381, new Class[]{File.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (file == null || !file.isFile()) {
            return null;
        } else {
            String sb = "";
            try {
                sb = FileUtil.getHash(file, "MD5");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb;
        }

    }

    /**
     * Double-checked lazy creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each creating a helper.
     */
    public static AppUpgradeHelper getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null,
                changeQuickRedirect, true, 3374, new Class[]{});
        if (result.isSupported) {
            return (AppUpgradeHelper) result.result;
        } else {

            if (instance == null) {
                synchronized (AppUpgradeHelper.class) {
                    if (instance == null) {
                        instance = new AppUpgradeHelper();
                    }
                }
            }
            return instance;
        }

    }

    /**
     * Derives the notification id from the package URL's String.hashCode, so repeated downloads of
     * the same URL reuse one notification id; the id is 0 when no package is known or the URL is
     * null.
     */
    private int getPackageHashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this,
                changeQuickRedirect, false, 3379, new Class[]{});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int hashCode = 0;
        if (hasUpgradePackage()) {
            String url = upgradeResponse.channelPackage.packageUrl;
            if (url != null) {
                hashCode = url.hashCode();
            }
        }

        return hashCode;
    }


    /**
     * Passes the current network environment name, the source id and force to AppUpgradeManagerV2;
     * the answer arrives in the callback below rather than as a return value.
     */
    public void checkUpgrade(boolean force) {
        if (PatchProxy.proxy(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 3377, new Class[]{boolean.class}).isSupported) {
            return;
        }
        AppUpgradeManagerV2.checkUpgrade(
                Env.getNetworkEnvType().getName(),
                AppInfoConfig.getSourceId(),
                0,
                force,
                new AppUpgradeCallBackV2() {
                    @Override
                    public void doAppUpgradeCallBack(Boolean aBoolean, AppUpgradeManagerV2.AppUpgradeResponse appUpgradeResponse) {
                        if (PatchProxy.proxy(new Object[]{aBoolean, appUpgradeResponse},
                                this, changeQuickRedirect, false, 3382,
                                new Class[]{Boolean.class, AppUpgradeManagerV2.AppUpgradeResponse.class}).isSupported) {
                            return;
                        }
                        // The response is stored even when it has no package, so hasUpgradePackage
                        // always reflects the latest check.
                        upgradeResponse = appUpgradeResponse;
                        if (upgradeCallBack != null) {
                            // Without a channel package the caller is told false whatever the
                            // manager reported, so a true result only ever comes with a non-null
                            // channelPackage.
                            if (upgradeResponse == null || upgradeResponse.channelPackage == null) {
                                upgradeCallBack.doAppUpgradeCallBack(false, upgradeResponse);
                            } else {
                                upgradeCallBack.doAppUpgradeCallBack(aBoolean, upgradeResponse);
                            }
                        }
                    }
                });
    }

    public AppUpgradeManagerV2.AppUpgradeResponse getUpgradeResponse() {
        return upgradeResponse;
    }

    public boolean hasUpgradePackage() {
        return upgradeResponse != null && upgradeResponse.channelPackage != null;
    }

    public void setUpgradeCallBack(AppUpgradeCallBackV2 upgradeBack) {
        this.upgradeCallBack = upgradeBack;
    }

    public void setDownloadCallBack(AppDownloadCallBack downloadBack) {
        this.downloadCallBack = downloadBack;
    }

    /**
     * Starts UpgradeActivity from the given activity, passing sceneStr under the "scene" extra.
     */
    public void openUpgradePage(Activity ctx, String sceneStr) {
        if (PatchProxy.proxy(new Object[]{ctx, sceneStr}, this, changeQuickRedirect, false, 3375, new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }
        Intent intent = new Intent(ctx, UpgradeActivity.class);
        intent.putExtra("scene", sceneStr);
        ctx.startActivity(intent);
    }

    public boolean startDownload(final Context ctx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, this,
                changeQuickRedirect, false, 3378, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Needs both a package from checkUpgrade and a network connection. If either is missing,
        // the user sees an error toast, the download callback gets onDownloadFail, and false is
        // returned without starting anything.
        boolean hasPackage = hasUpgradePackage();
        boolean netWorkConnected = SysUtils.isNetworkConnected(ctx);
        if (!hasPackage || !netWorkConnected) {
            ToastMaker.showToast(ctx.getString(R.string.atom_uc_update_error));
            if (downloadCallBack != null) {
                downloadCallBack.onDownloadFail();
            }
            return false;
        }

        // The notification is shown before the download is requested, so progress events find a
        // builder to update.
        DownloadNotification.getInstance().showNotification(getPackageHashCode());
        AppUpgradeManager.downloadAPK(upgradeResponse.channelPackage.packageUrl,
                AppInfoConfig.getAppInnerVersionCode(),
                new AppDownloadCallBack() {
                    @Override
                    public void onDownloadFinish(String filePath) {
                        if (PatchProxy.proxy(new Object[]{filePath}, this,
                                changeQuickRedirect, false, 3384, new Class[]{String.class}).isSupported)
                            return;
                        LogUtil.d(TAG, " onDownloadFinish  " + filePath);

                        // The notification is dismissed before the file is handed on, whichever
                        // branch follows.
                        DownloadNotification.getInstance().dismiss();

                        // A registered download callback owns the finished file and nothing is
                        // installed here; only without one does the helper verify and install it
                        // itself.
                        if (downloadCallBack != null) {
                            downloadCallBack.onDownloadFinish(filePath);
                        } else {
                            installDownloadedApk(filePath);
                        }
                    }

                    @Override
                    public void onDownloadingSize(int size, int totalSize) {
                        if (PatchProxy.proxy(new Object[]{size, totalSize}, this,
                                changeQuickRedirect, false, 3383, new Class[]{int.class, int.class}).isSupported)
                            return;
                        LogUtil.d(TAG, " onDownloadingSize:size =  " + size + " totalSize=" + totalSize);
                        // Multiplying as long avoids int overflow once size exceeds about 21
                        // million; e.g. size 512 of totalSize 2048 gives 51200 / 2048 = 25
                        // percent, truncated toward zero.
                        int progress = (int) (size * 100L / totalSize);
                        LogUtil.d(TAG, " onDownloadingSize:progress =  " + progress);

                        // Notification updates are posted to the UI thread, while the download
                        // callback below is called on whatever thread delivered this event.
                        UCThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (PatchProxy.proxy(new Object[]{}, this,
                                        changeQuickRedirect, false, 3387, new Class[]{}).isSupported)
                                    return;
                                DownloadNotification.getInstance().updateProgress(progress);
                            }
                        });

                        if (downloadCallBack != null) {
                            downloadCallBack.onDownloadingSize(size, totalSize);
                        }
                    }

                    @Override
                    public void onDownloadFail() {
                        if (PatchProxy.proxy(new Object[]{}, this,
                                changeQuickRedirect, false, 3385, new Class[]{}).isSupported)
                            return;
                        LogUtil.d(TAG, " onDownloadFail  ");

                        ToastMaker.showLongToast("下载更新失败");
                        DownloadNotification.getInstance().dismiss();

                        if (downloadCallBack != null) {
                            downloadCallBack.onDownloadFail();
                        }
                    }

                    @Override
                    public void onLogUbt(String issueType, Map<String, String> info) {
                        if (PatchProxy.proxy(new Object[]{issueType, info}, this,
                                changeQuickRedirect, false, 3386, new Class[]{String.class, Map.class}).isSupported)
                            return;
                        // UBT events are only forwarded; without a download callback they are
                        // dropped.
                        if (downloadCallBack != null) {
                            downloadCallBack.onLogUbt(issueType, info);
                        }
                    }
                });
        // Returns true as soon as the download is handed to AppUpgradeManager; its outcome is
        // reported only through the callbacks above.
        return true;
    }


    /**
     * Requires a prior response with a channel package, because the expected hash is read from
     * upgradeResponse.channelPackage.fileHashCode.
     */
    public void installDownloadedApk(String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this,
                changeQuickRedirect, false, 3380, new Class[]{String.class}).isSupported) {
            return;
        }

        File installApk = new File(filePath);
        String downloadMd5 = getFileMd5(installApk);
        String hashCode = upgradeResponse.channelPackage.fileHashCode;
        // Installs through AppUpgradeManagerV2 only when the file's MD5 equals the server hash; on
        // a mismatch a long toast tells the user the install failed.
        boolean isSame = isSameHash(downloadMd5, hashCode);
        if (isSame) {
            LogUtil.d(TAG, " onDownloadFinish ,installApk , checkMD5 success!");
            AppUpgradeManagerV2.installApk(filePath);
        } else {
            LogUtil.d(TAG, " onDownloadFinish ,installApk, checkMD5 failed");
            ToastMaker.showLongToast("文件下载异常, 安装失败");
            installApk.deleteOnExit();
        }
    }


}
