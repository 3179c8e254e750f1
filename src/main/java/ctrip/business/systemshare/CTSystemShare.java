/*
 * Opens a shared file in another app, choosing a supported file type from the file's name or URL
 * path suffix. doShare is the entry point and stores the params for later logging. If the
 * "shareConfig" switch is on and the URL is not local, the URL goes straight to the default
 * browser. Otherwise a progress dialog shows while CTShareFileDownloader fetches the file, and an
 * ACTION_VIEW intent is then built for the local copy. Each outcome is logged as a metric and
 * passed to OnSystemShareCallback, and onDestroy should be called with the host activity so the
 * dialog is dismissed.
 */
package ctrip.business.systemshare;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开系统分享界面 若分享的文件是网络地址则先下载到缓存，再打开分享界面
 */
@SuppressWarnings("unused")
public class CTSystemShare {

    /**
     * Each method first asks PatchProxy whether a patch handles the call; when isSupported is
     * true, the patched result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 要分享的内容
     */
    private CTSystemShareParams mShareParams;

    /**
     * Hosts the progress dialog and launches intents; openSystemShare checks that it is not
     * finishing or destroyed before launching.
     */
    private final FragmentActivity mActivity;
    /**
     * Holds the last progress dialog shown, so that showLoading can replace it and dismissLoading
     * can close it.
     */
    private CtripBaseDialogFragmentV2 mLoading;

    public CTSystemShare(FragmentActivity activity) {
        mActivity = activity;
    }

    private void dismissLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42111, new Class[0]).isSupported) {
            return;
        }
        // Dismissal is posted to the UI thread so that it can be called from any thread, including
        // the download result callback.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42121, new Class[0]).isSupported) {
                    return;
                }
                if (mLoading != null) {
                    mLoading.dismissSelf();
                }
            }
        });
    }

    /**
     * 获取当前文件类型
     *
     * @param shareParams 分享的内容
     */
    private static CTShareMimeType getMimeType(CTSystemShareParams shareParams) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareParams}, null, changeQuickRedirect, true, 42106, new Class[]{CTSystemShareParams.class});
        if (proxyResult.isSupported) {
            return (CTShareMimeType) proxyResult.result;
        }
        // A missing or empty file URL yields no type, which doShare reports as "Not Supported
        // mimeType".
        if (shareParams == null || TextUtils.isEmpty(shareParams.getFileUrl())) {
            return null;
        }
        String fileName = shareParams.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(shareParams.getFileUrl()).getPath();
        }
        // The first type in getAllFileType order whose "." + suffix ends the name is returned;
        // endsWith is case-sensitive, so "A.PDF" does not match a lowercase suffix.
        for (CTShareMimeType shareMimeType : CTShareMimeType.getAllFileType()) {
            if (fileName != null && fileName.endsWith("." + shareMimeType.getSuffix())) {
                return shareMimeType;
            }
        }
        return null;
    }

    /**
     * 支持文件分享的 mimeType
     *
     * @param shareParams 分享的内容
     */
    public static boolean isSupportMimeType(CTSystemShareParams shareParams) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareParams}, null, changeQuickRedirect, true, 42105, new Class[]{CTSystemShareParams.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Lets callers check support before calling doShare, using the same lookup that doShare
        // uses.
        return getMimeType(shareParams) != null;
    }

    private static boolean isSystemShareOpenBrowser() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42114, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Reads the boolean "systemShareOpenBrowser" from the JSON of the "shareConfig" category;
        // a missing category, missing key or any parse error yields false, so downloading is the
        // default path.
        try {
            CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("shareConfig");
            if (mobileConfigModelByCategory != null) {
                JSONObject object = JSON.parseObject(mobileConfigModelByCategory.configContent);
                if (object.containsKey("systemShareOpenBrowser")) {
                    return object.getBooleanValue("systemShareOpenBrowser");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private void logShare(Uri uri, CTShareMimeType shareMimeType, String errorMsg) {
        if (PatchProxy.proxy(new Object[]{uri, shareMimeType, errorMsg}, this, changeQuickRedirect, false, 42113, new Class[]{Uri.class, CTShareMimeType.class, String.class}).isSupported) {
            return;
        }
        // A null errorMsg marks success; values may be null when the type or params are absent.
        Map<String, String> map = new HashMap<>();
        map.put("url", uri != null ? uri.toString() : "");
        map.put("dataType", shareMimeType != null ? shareMimeType.getDataType() : null);
        map.put("errorMsg", errorMsg);
        if (mShareParams != null) {
            map.put("fileUrl", mShareParams.getFileUrl());
            map.put("fileName", mShareParams.getFileName());
        }
        UBTLogUtil.logMetric("c_share_init_system", 0f, map);
    }

    /**
     * 打开系统分享
     *
     * @param filePath     文件的本地路径
     * @param shareMimeType 打开系统分享所需要的 mimeType
     */
    private boolean openSystemShare(String filePath, CTShareMimeType shareMimeType) {
        // These are declared before the proxy check so that the catch block and the final logShare
        // can both use them.
        String errorMsg = null;
        boolean result = false;
        Uri uri = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath, shareMimeType}, this, changeQuickRedirect, false, 42108, new Class[]{String.class, CTShareMimeType.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // With no type, nothing is launched, but the attempt is still logged and false is
        // returned.
        if (shareMimeType != null) {
            try {
                // A content URI is tried first, with a file URI as the fallback; see ShareFileUri.
                uri = ShareFileUri.getUriByFilePath(filePath);
                // A finishing or destroyed activity cannot start the viewer, so "Activity
                // isDestroyed" is recorded instead.
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    // ACTION_VIEW asks the system for an app that can display this data type, not
                    // a share target list.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, shareMimeType.getDataType());
                    // The read and write grants let the receiving app open the content URI, which
                    // it could not access otherwise.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Map<String, String> map = new HashMap<>();
                    map.put("appName", "pdf浏览");
                    map.put("source", "share");
                    // The intent is started only from onPositiveClick, so true here means the
                    // request was handed to openThirdApp, not that an app was opened.
                    FoundationLibConfig.getBaseInfoProvider().openThirdApp(mActivity, intent, map, new FoundationLibConfig.DialogCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onPositiveClick() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42119, new Class[0]).isSupported) {
                                return;
                            }
                            mActivity.startActivity(intent);
                        }

                        // Declining does nothing and sends no further callback.
                        @Override
                        public void onNegativeClick() {

                        }
                    });
                    result = true;
                } else {
                    errorMsg = "Activity isDestroyed";
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = e.toString();
            }
        }
        logShare(uri, shareMimeType, errorMsg);
        return result;
    }

    private boolean openUrlWithDefaultBrowser(String filePath, CTShareMimeType shareMimeType) {
        String errorMsg = null;
        boolean result = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath, shareMimeType}, this, changeQuickRedirect, false, 42109, new Class[]{String.class, CTShareMimeType.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            // Any exception, such as no activity able to handle the URL, is caught and makes the
            // result false with its message logged.
            Uri uri = Uri.parse(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is ORed in so that the flags already set on the intent are kept.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            result = true;
        } catch (Exception e) {
            errorMsg = e.getMessage();
        }
        // No file URI exists on this path, so the log carries a null uri.
        logShare(null, shareMimeType, errorMsg);
        return result;

    }

    private void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42110, new Class[0]).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42120, new Class[0]).isSupported) {
                    return;
                }
                try {
                    // Without a fragment manager no dialog can be shown, and the share goes on
                    // without one.
                    if (mActivity == null || mActivity.getSupportFragmentManager() == null) {
                        return;
                    }
                    // Any earlier dialog is dismissed first so that only one progress dialog is on
                    // screen.
                    if (mLoading != null) {
                        mLoading.dismissSelf();
                    }
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "H5FileShare");
                    builder.setBackable(true).setBussinessCancleable(true).setSpaceable(false);
                    // The reference is kept so that dismissLoading can close this dialog when the
                    // download finishes or the activity is destroyed.
                    mLoading = CtripDialogManager.showDialogFragment(mActivity.getSupportFragmentManager(), builder.creat(), null, mActivity);
                } catch (Exception ignore) {

                }
            }
        });
    }

    /**
     * 先下载文件，然后打开系统分享
     */
    private void startDownload(CTSystemShareParams shareParams, CTShareMimeType shareMimeType, OnSystemShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{shareParams, shareMimeType, callback}, this, changeQuickRedirect, false, 42107, new Class[]{CTSystemShareParams.class, CTShareMimeType.class, OnSystemShareCallback.class}).isSupported) {
            return;
        }
        // The dialog is shown before the download starts and is closed in onDownloadResult on
        // every outcome.
        showLoading();
        CTShareFileDownloader.startDownloadFile(shareParams, shareMimeType, new CTShareFileDownloader.FileDownloaderCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownloadResult(String filePath, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{filePath, errorMessage}, this, changeQuickRedirect, false, 42118, new Class[]{String.class, String.class}).isSupported) {
                    return;
                }
                dismissLoading();
                // An empty path or a missing file counts as a failure; the downloader's own
                // message goes to the log, while the callback gets the fixed text "Download file
                // fail".
                if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                    logShare(null, shareMimeType, errorMessage);
                    if (callback != null) {
                        callback.onResult(ShareResult.Fail, "Download file fail");
                    }
                    return;
                }
                // The type found in doShare is reused, so the viewer gets the same data type that
                // was matched from the name.
                boolean result = openSystemShare(filePath, shareMimeType);
                if (callback != null) {
                    callback.onResult(result ? ShareResult.Success : ShareResult.Fail, result ? null : "share fail");
                }
            }
        });
    }

    /**
     * 打开系统分享
     */
    public void doShare(CTSystemShareParams shareParams, OnSystemShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{shareParams, callback}, this, changeQuickRedirect, false, 42104, new Class[]{CTSystemShareParams.class, OnSystemShareCallback.class}).isSupported) {
            return;
        }
        // The params are stored before validation so that even an unsupported request logs its
        // fileUrl and fileName.
        mShareParams = shareParams;
        CTShareMimeType shareMimeType = getMimeType(shareParams);
        // Null params also end here, because getMimeType returns null for them, so shareParams is
        // non-null below.
        if (shareMimeType == null) {
            String errorMsg = "Not Supported mimeType";
            logShare(null, null, errorMsg);
            if (callback != null) {
                callback.onResult(ShareResult.Fail, errorMsg);
            }
            return;
        }
        String fileUrl = shareParams.getFileUrl();
        //加个开关可以让系统分享使用默认浏览器打开
        if (isSystemShareOpenBrowser() && !CTShareFileDownloader.isLocalFile(fileUrl)) {
            boolean result = openUrlWithDefaultBrowser(fileUrl, shareMimeType);
            if (callback != null) {
                callback.onResult(result ? ShareResult.Success : ShareResult.Fail, result ? null : "open Browser fail");
            }
        } else {
            startDownload(shareParams, shareMimeType, callback);
        }
    }

    /**
     * This only closes the dialog and does not stop a running download; if the download finishes
     * later, openSystemShare sees the destroyed activity and reports failure.
     */
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42112, new Class[0]).isSupported) {
            return;
        }
        dismissLoading();
    }

    /**
     * errorMsg is null on success and holds a short reason on failure.
     */
    public interface OnSystemShareCallback {
        void onResult(ShareResult result, String errorMsg);
    }

    public enum ShareResult {
        Success,
        Fail;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
