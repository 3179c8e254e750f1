/*
 * Prepares the product's business package before a preload continues, by installing a test build,
 * using a usable local package, or downloading the newest one. run() checks for a test-build URL
 * first, then a cached server answer that offers a newer package, then installs locally under a
 * shared lock. It downloads only when no local package meets the URL's minimum package id. The
 * download path races an 8-second backup check against the download callback, and two atomic flags
 * decide which side may finish the operation. Each path ends in exactly one call to
 * finishToNextOperation or an error finisher of OperationRunnable.
 */
package ctrip.android.reactnative.preloadv2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageError;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageDebugUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNURL;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every method and callback below first calls PatchProxy.proxy with its own changeQuickRedirect;
 * when the result's isSupported is true, that call has handled the method and the body is skipped.
 */
@ProguardKeep
public class CRNInstanceManagerV2 {
    /**
     * Static redirect slot that PatchProxy.proxy consults for the methods of this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static lock shared by all preload operations in the process, so that checks of the work
     * directory and calls to installPackageForProduct from separate operations do not interleave.
     */
    private static final Object mSyncBusinessObj = new Object();

    /**
     * Makes sure the business package of the preloaded product is installed,
     * installing a test package or downloading the newest package when needed.
     */
    public static class PrepareBusinessPackageOperation extends OperationRunnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Set by the delayed backup check once it starts using a local package; the download
         * handler returns early while it is true, so that only one side finishes the operation.
         */
        private volatile AtomicBoolean mUseBackupPkgStatus = new AtomicBoolean(false);
        /**
         * Set by the download callback only when a package really came from the server without
         * error; the backup check then skips its work.
         */
        private volatile AtomicBoolean mUseDownloadedPkgStatus = new AtomicBoolean(false);

        /**
         * Used when the URL disables normal download and install: fetches the package record for
         * the URL's build id and installs it unless that build is already current.
         */
        private void installTestPackageByBuildId() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26420, new Class[0]).isSupported) {
                return;
            }
            final Context context = FoundationContextHolder.context;
            final CRNURL crnurl = this.mInstanceEntity.mCRNURL;
            // The build id is read from the URL; the same value is later compared with the in-use
            // package id and written into the error messages.
            final String buildid = PackageManager.getPkgBuildId(crnurl.getUrl());

            PackageDebugUtil.fetchPkgInfoDatasByBuildId(buildid,
                    new PackageDebugUtil.FetchPackageDataCallBack() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onFetchPkgInfoDatas(ArrayList<PackageDebugUtil.PackageDevModel> packageDevModels, String errorMsg) {
                            if (PatchProxy.proxy(new Object[]{packageDevModels, errorMsg}, this, changeQuickRedirect, false, 26430, new Class[]{ArrayList.class, String.class}).isSupported) {
                                return;
                            }
                            // A null or empty list, or a null first entry, ends the operation with
                            // -2001 and the errorMsg from the fetch; only the first entry is ever
                            // used.
                            if (packageDevModels == null || packageDevModels.isEmpty() || packageDevModels.get(0) == null) {
                                CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithError(-2001, "Fetch test package error. url:" + crnurl.getUrl() + ";buildid:" + buildid + ";errorMsg:" + errorMsg, false);
                            } else {
                                final PackageDebugUtil.PackageDevModel packageDevModel = packageDevModels.get(0);
                                String packageCurrentBuildId = PackageDebugUtil.getCurrentBuildId(packageDevModel.packageCode);
                                // A current build id equal to the string "null" in any letter case
                                // counts as no installed build, so a download is forced even if
                                // the ids happen to match.
                                if (!"null".equalsIgnoreCase(packageCurrentBuildId) && packageDevModel.buildId.equals(packageCurrentBuildId)) {
                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(true, false);
                                } else {
                                    // Calls markPackageDownloadStart with the product name and a
                                    // fixed tag before the download starts.
                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.markPackageDownloadStart(crnurl.getProductName(), "TestPackageByBuildIdV2");
                                    PackageDebugUtil.downloadPackageAndInstall(packageDevModel, new PackageDebugUtil.DownloadAndInstallPkgCallBack() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void onCompleteInstall(PackageError error, String errorMsg) {
                                            if (PatchProxy.proxy(new Object[]{error, errorMsg}, this, changeQuickRedirect, false, 26432, new Class[]{PackageError.class, String.class}).isSupported) {
                                                return;
                                            }
                                            // A failed download result still counts as success if
                                            // installPackagesForURL installs the package for this
                                            // URL anyway; either way the operation continues with
                                            // (true, true).
                                            if (error == PackageError.None || PackageInstallManager.installPackagesForURL(context, crnurl.urlStr)) {
                                                CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(true, true);
                                            } else {
                                                // Fallback when both checks above fail: install from
                                                // whatever the product already has, then accept it
                                                // only if its in-use id matches the requested build
                                                // id, ignoring case.
                                                boolean isInstalled = false;
                                                String productName = crnurl.getProductName();
                                                if (PackageUtil.isExistWorkDirForProduct(productName)) {
                                                    isInstalled = true;
                                                } else {
                                                    PackageInstallManager.installPackageForProduct(productName);
                                                    isInstalled = PackageUtil.isExistWorkDirForProduct(productName);
                                                }

                                                if (isInstalled == true) {
                                                    String inUsePackageId = PackageUtil.inUsePkgIdForProduct(productName);
                                                    Log.e("ReactNative", "Install test packageID:" + inUsePackageId + ", needToInstallPkgID:" + buildid);
                                                    // A null in-use id, or one that differs from the
                                                    // build id, gives -2003, the same code as a product
                                                    // with no work directory after the install attempt.
                                                    if (inUsePackageId != null && inUsePackageId.equalsIgnoreCase(buildid)) {
                                                        CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(true, true);
                                                    } else {
                                                        CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithError(-2003, "Fail to download test package. url:" + crnurl.getUrl() + ";buildid:" + buildid, true);
                                                    }
                                                } else {
                                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithError(-2003, "Fail to download test package. url:" + crnurl.getUrl() + ";buildid:" + buildid, true);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDownloadFailure(String errorMsg) {
                                            if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 26431, new Class[]{String.class}).isSupported) {
                                                return;
                                            }
                                            // A download failure reports -2002 with false as the
                                            // last argument, unlike -2003, which passes true.
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithError(-2002, "Fail to download test package. url:" + crnurl.getUrl() + ";buildid:" + buildid, false);
                                        }
                                    });
                                }
                            }
                        }
                    });
        }

        /**
         * Schedules a one-time check 8000 ms later that finishes the operation from a local
         * package if the download has not yet succeeded. Nothing is scheduled for an empty product
         * name or when getHandler() returns null.
         */
        private void downloadAndInstallBackupOption(final String productName, final int minUsePkgId) {
            if (PatchProxy.proxy(new Object[]{productName, new Integer(minUsePkgId)}, this, changeQuickRedirect, false, 26422, new Class[]{String.class, Integer.TYPE}).isSupported) {
                return;
            }
            if (TextUtils.isEmpty(productName)) {
                return;
            }

            // 8秒后检测一下，如果本地已有可用包，就直接用包资源，不再等待下载结果
            Handler mainHandler = CRNInstanceManagerV2.getHandler();
            // With no handler there is no backup check, and the operation depends on the download
            // callback alone.
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26433, new Class[0]).isSupported) {
                            return;
                        }
                        // A successful download that arrived first wins; the backup check then
                        // does nothing and leaves both flags as they are.
                        if (mUseDownloadedPkgStatus.get()) {
                            return;
                        }

                        // Claimed before any check so that a download result handled meanwhile
                        // returns early; it is reset at the end if no usable package is found.
                        mUseBackupPkgStatus.set(true);
                        markTaskDescription(11);

                        try {
                            boolean bRet = false;
                            final boolean[] ignoreInstallFlag = new boolean[]{false};
                            boolean isExistWorkDir = PackageUtil.isExistWorkDirForProduct(productName);
                            // A package is usable when the work directory exists and its in-use id
                            // is at least minUsePkgId, e.g. in-use 120 with a minimum of 110
                            // passes, 105 does not.
                            if (isExistWorkDir && StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName)) >= minUsePkgId) {
                                markTaskDescription(12);
                                PackageInstallManager.addIgnoreInstallWorkDirectlyForProduct(productName);
                                bRet = true;
                            } else {
                                markTaskDescription(13);
                                // With no usable work directory, a local install is tried only if
                                // a backup work directory exists or the in-APK full package id is
                                // not "0"; otherwise bRet stays false.
                                if (PackageUtil.isExistWorkBakDirForProduct(productName) || !"0".equals(PackageUtil.inApkFullPkgIdForProduct(productName))) {
                                    markTaskDescription(14);
                                    ignoreInstallFlag[0] = true;
                                    PackageInstallManager.addIgnoreInstallWorkDirectlyForProduct(productName);
                                    PackageInstallManager.installPackageForProduct(productName);
                                    isExistWorkDir = PackageUtil.isExistWorkDirForProduct(productName);
                                    if (isExistWorkDir && StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName)) >= minUsePkgId) {
                                        bRet = true;
                                    }
                                }
                            }

                            // On success the flag stays set and the ignore-install marker stays
                            // for the product; ignoreInstallFlag is true only when the install on
                            // the second branch ran.
                            if (bRet) {
                                CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(false, ignoreInstallFlag[0]);
                                return;
                            }
                        } catch (Throwable throwable) {
                            // 检测出错时放弃使用备用包
                        }
                        // Any failure, including a thrown error, gives up the backup: the flag is
                        // cleared and the ignore-install marker removed, so the download handler
                        // can still finish the operation.
                        markTaskDescription(15);
                        mUseBackupPkgStatus.set(false);
                        PackageInstallManager.removeIgnoreInstallWorkDirectlyForProduct(productName);
                    }
                }, 8000);
            }
        }

        private void downloadAndInstallNewestPackage(final String productName) {
            if (PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 26423, new Class[]{String.class}).isSupported) {
                return;
            }

            // Starts the backup check, parses an optional download timeout from the URL, and asks
            // PackageManager for the newest package; the listener below decides how the operation
            // ends.
            this.mInstanceEntity.isPackageDownloading = true;
            final CRNURL mCRNURL = this.mInstanceEntity.mCRNURL;
            final int minUsedPkgId = mCRNURL.minUseablePkgId();
            final Handler currentHandler = CRNInstanceManagerV2.getHandler();
            // Scheduled before the download request, so the 8-second delay runs from this point.
            downloadAndInstallBackupOption(productName, minUsedPkgId);

            int timeout = -1;
            // The timeout comes from the pkgDownloadTimeout query parameter, e.g.
            // pkgDownloadTimeout=5000 gives 5000; a value that does not parse leaves -1, since the
            // exception is caught and only printed.
            if (!TextUtils.isEmpty(mCRNURL.urlStr) && mCRNURL.urlStr.contains("pkgDownloadTimeout")) {
                try {
                    Uri uri = Uri.parse(mCRNURL.urlStr);
                    String timeoutStr = uri.getQueryParameter("pkgDownloadTimeout");
                    timeout = Integer.parseInt(timeoutStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The parsed timeout is only passed on when the URL has no minimum package id
            // (minUsedPkgId == -1); otherwise the minimum-id download is used without it.
            final int finalTimeout = timeout;

            PackageDownloadListener listener = new PackageDownloadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPackageDownloadCallback(PackageModel model, ctrip.android.pkg.Error error) {
                    if (PatchProxy.proxy(new Object[]{model, error}, this, changeQuickRedirect, false, 26434, new Class[]{PackageModel.class, ctrip.android.pkg.Error.class}).isSupported) {
                        return;
                    }
                    // Returns at once when isInvoked() is true; the super call is made only after
                    // that check passes.
                    if (isInvoked()) {
                        return;
                    }
                    super.onPackageDownloadCallback(model, error);
                    markTaskDescription(6);
                    // Success means a non-null model that came from the server and a null error; a
                    // model with no error that was not downloaded from the server counts as not
                    // OK.
                    final boolean isDownloadOK = model != null && model.isDownloadedFromServer && error == null;
                    if (isDownloadOK) {
                        mUseDownloadedPkgStatus.set(true);
                    }
                    markTaskDescription(7);
                    // Error code -401 is kept apart here because it is mapped to -404 below,
                    // before any other error mapping.
                    final boolean isTimeoutError = error != null && error.code == -401;
                    // The rest runs on the handler captured when the download began, which is also
                    // where the backup check posts its runnable, so the two never run at the same
                    // time.
                    currentHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26435, new Class[0]).isSupported) {
                                return;
                            }
                            // Once the backup check has claimed the operation, this result is
                            // dropped entirely, including its errors.
                            if (mUseBackupPkgStatus.get()) {
                                return;
                            }
                            markTaskDescription(8);
                            boolean hasDeletedPkg = false;
                            boolean ignoreRNRes = false;
                            if (model != null) {
                                hasDeletedPkg = model.hasDeletePkg;
                                ignoreRNRes = model.ignoreRNRes;
                            }

                            boolean needInstallNewPackage = false;
                            try {
                                boolean isExistWorkDir = PackageUtil.isExistWorkDirForProduct(productName);
                                int inUsePackageId = StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName));
                                // Fast path: a good download whose package is already in use at an
                                // id no lower than the model's id finishes with (true, true) plus
                                // the model's deleted-package and ignoreRNRes flags.
                                if (isDownloadOK && isExistWorkDir && inUsePackageId >= model.getPkgIdAsInter()) {
                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(true, true, hasDeletedPkg, ignoreRNRes);
                                    return;
                                }

                                // Records a version shortfall, e.g. in-use 120 with a minimum of
                                // 130, so a later failure reports -402 instead of a download
                                // error; an in-use id of 0 never counts.
                                needInstallNewPackage = isExistWorkDir && inUsePackageId > 0 && minUsedPkgId > inUsePackageId;
                                markTaskDescription(9);
                                // Read again just before taking the lock; inside the lock a work
                                // directory that appears only after this read means another
                                // operation installed the package while this one waited.
                                isExistWorkDir = PackageUtil.isExistWorkDirForProduct(productName);
                                // The install and the checks after it are done under the shared
                                // lock so they do not run while another operation is installing.
                                synchronized (mSyncBusinessObj) {
                                    // A package installed by another operation is accepted without
                                    // installing again, finishing with false as the second
                                    // argument; if it is too old, the version shortfall is
                                    // recorded and the install below still runs.
                                    if (!isExistWorkDir && PackageUtil.isExistWorkDirForProduct(productName)) {
                                        int newestPkgId = StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName));
                                        if (newestPkgId > 0 && newestPkgId >= minUsedPkgId) {
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(isDownloadOK, false, hasDeletedPkg, ignoreRNRes);
                                            return;
                                        }
                                        needInstallNewPackage = true;
                                    }

                                    // Installs whatever the product has locally, then accepts it
                                    // under the same rule: a positive in-use id no lower than the
                                    // minimum.
                                    PackageInstallManager.installPackageForProduct(productName);

                                    if (PackageUtil.isExistWorkDirForProduct(productName)) {
                                        int newestPkgId = StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName));
                                        if (newestPkgId > 0 && newestPkgId >= minUsedPkgId) {
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(isDownloadOK, true, hasDeletedPkg, ignoreRNRes);
                                            return;
                                        }
                                        needInstallNewPackage = true;
                                    }
                                }
                            } catch (Throwable throwable) {
                                // 安装检测出错时按下载失败处理
                            }
                            // Reached when no usable package resulted, or when a check threw; the
                            // downloading flag is cleared before the error is reported.
                            markTaskDescription(10);
                            mInstanceEntity.isPackageDownloading = false;

                            // error is non-null here because isTimeoutError required it.
                            if (isTimeoutError) {
                                CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithPackageError(-404, "Fail to download&install(" + productName + ") package. Timeout Error: errorCode:" + error.code + ", errorMessage:" + error.desc, true, 0);
                            } else {
                                int errorCode = error != null ? error.code : 0;
                                String errorMsg;
                                // A null error is possible here, e.g. a download that succeeded
                                // but installed nothing usable, and is reported like error code -1
                                // as -407, with code 0 passed on.
                                if (error == null || error.code == -1) {
                                    errorMsg = "Fail to download&install(" + productName + ") package. Unknown Error";
                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithPackageError(-407, errorMsg, true, errorCode);
                                } else if (needInstallNewPackage) {
                                    errorMsg = "Fail to download&install(" + productName + ") package. Wrong Version: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithPackageError(-402, errorMsg, true, errorCode);
                                } else {
                                    // Groups the download error codes into the operation's result
                                    // codes: -402, -401, -405 or -406 for the listed codes, -403
                                    // for any other; each message carries the code and
                                    // description.
                                    switch (error.code) {
                                        case -1011:
                                        case -30002:
                                        case -30003:
                                            errorMsg = "Fail to download&install(" + productName + ") package. Wrong Version: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithPackageError(-402, errorMsg, true, errorCode);
                                            break;
                                        case -102:
                                        case -103:
                                        case -104:
                                        case -105:
                                        case -106:
                                        case -1012:
                                        case -1013:
                                            errorMsg = "Fail to download(" + productName + ") package. Download fail: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithPackageError(-401, errorMsg, true, errorCode);
                                            break;
                                        case -1002:
                                        case -1003:
                                        case -1015:
                                            errorMsg = "Fail to download(" + productName + ") package. Download fail: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithPackageError(-405, errorMsg, true, errorCode);
                                            break;
                                        case -10018:
                                        case -10019:
                                            errorMsg = "Fail to download(" + productName + ") package. Download fail: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithPackageError(-406, errorMsg, true, errorCode);
                                            break;
                                        default:
                                            errorMsg = "Fail to download(" + productName + ") package. Download fail: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishWithPackageError(-403, errorMsg, true, errorCode);
                                            break;
                                    }
                                }
                            }
                        }
                    });
                }
            };

            // A known minimum id is passed to the download request; the timeout variant is used
            // only when the minimum is -1.
            if (minUsedPkgId != -1) {
                PackageManager.downloadNewestPackageForProduct(productName, true, minUsedPkgId, listener);
            } else {
                PackageManager.downloadNewestPackageWithTimeoutForProduct(productName, true, finalTimeout, listener);
            }
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26424, new Class[0]).isSupported) {
                return;
            } else if (this.mInstanceEntity.hasErrorFinished) {
                Log.e("CRNReactNative", "Preload operation finished with error step1");
                return;
            }

            markTaskDescription(1);
            final CRNURL crnurl = this.mInstanceEntity.mCRNURL;
            final String productName = this.mInstanceEntity.mProductName;
            // URLs for which package download and install are disabled take the test-build path
            // and none of the steps below.
            if (PackageManager.disablePackageDownloadAndInstall(crnurl.getUrl())) {
                installTestPackageByBuildId();
                return;
            }

            markTaskDescription(2);
            final int minUsePkgId = crnurl.minUseablePkgId();
            // Force is set only when a package exists but is older than the URL's minimum and
            // needReloadCacheFromMemory is false for the product.
            boolean forceInstallNewPackage = PackageUtil.isExistWorkDirForProduct(productName) &&
                    ((minUsePkgId > StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName))) && !CRNInstanceManagerV2.getInstance().needReloadCacheFromMemory(productName));

            markTaskDescription(3);
            // 获取新包
            if (PackageManager.hasCachedResponsePackageModelFroProductName(productName)) {
                // A cached server answer with a package id above the minimum goes straight to
                // download, e.g. minimum 100 and cached 105; an equal id, such as 100, falls
                // through to the local install.
                PackageModel packageModel = PackageManager.packageModelFromServerResponse(productName);
                if (packageModel != null
                        && packageModel.getPkgIdAsInter() > minUsePkgId) {
                    downloadAndInstallNewestPackage(productName);
                    return;
                }
            }

            markTaskDescription(4);
            // 页面要求的包版本高于本地包，或本地无包时，需要重新检测
            forceInstallNewPackage = forceInstallNewPackage || !PackageUtil.isExistWorkDirForProduct(productName);
            synchronized (mSyncBusinessObj) {
                // 期间已有满足版本要求的包，直接进入下一环节
                if (forceInstallNewPackage && PackageUtil.isExistWorkDirForProduct(productName)
                        && (StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName)) >= minUsePkgId)) {
                    // When forced, a package that another operation installed meanwhile and that
                    // meets the minimum is used at once without installing again.
                    finishToNextOperation(false, false);
                    return;
                }

                // 安装本地包
                boolean ignoreInstallNewPackage = PackageInstallManager.installPackageForProduct(productName);
                // The result of installPackageForProduct is passed on as the second argument when
                // the installed package meets the minimum.
                if (PackageUtil.isExistWorkDirForProduct(productName)
                        && StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName)) >= minUsePkgId) {
                    // 本地已有包，进入下一环节
                    finishToNextOperation(false, ignoreInstallNewPackage);
                    return;
                }
            }

            // Reached when neither the local install nor an existing package meets the minimum,
            // and also when forceInstallNewPackage stayed false but the install left no usable
            // package.
            markTaskDescription(5);
            // 本地无可用包，下载最新包
            downloadAndInstallNewestPackage(productName);
        }
    }
}
