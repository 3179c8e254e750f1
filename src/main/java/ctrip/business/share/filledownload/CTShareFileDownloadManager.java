/*
 * Downloads a list of image URLs into a disk cache and waits until every download has reported
 * success or failure. It then copies the cached files to temporary paths that depend on the share
 * type, and hands the copied paths to the caller. startDownloadImages wraps downloadImages with a
 * callback that moves the copying to a background thread and the final report to the UI thread.
 * downloadImages tracks each URL in a FileDownloadModel, and all listeners of one call share that
 * model list. After each result, checkAllTaskComplete is consulted, so the collected paths are
 * reported when the last outstanding download finishes.
 */
package ctrip.business.share.filledownload;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTShareConfig;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CTShareFileDownloadManager {
    /**
     * Robust hook: when a patch is installed, each PatchProxy.proxy call below reports
     * isSupported, and the method returns the patch's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Per-URL state for one downloadImages call. hasResult becomes true on success or failure, and
     * filePath holds the cached file's absolute path after a success or null after a failure.
     */
    public static class FileDownloadModel {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final String fileUrl;
        private String filePath;
        private boolean hasResult;

        public FileDownloadModel(String fileUrl, String filePath, boolean hasResult) {
            this.fileUrl = fileUrl;
            this.filePath = filePath;
            this.hasResult = hasResult;
        }
    }

    /**
     * Returns false as soon as any model still waits for its result, and true only when every
     * model has one. It runs after each listener result, so only the listener handling the last
     * outstanding download sees true.
     */
    private static boolean checkAllTaskComplete(List<FileDownloadModel> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 41822, new Class[]{List.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        for (FileDownloadModel fileDownloadModel : list) {
            if (!fileDownloadModel.hasResult) {
                return false;
            }
        }
        return true;
    }

    private static void downloadImages(List<String> list, final CTShareFileDownloadCallback callback) {
        if (PatchProxy.proxy(new Object[]{list, callback}, null, changeQuickRedirect, true, 41821, new Class[]{List.class, CTShareFileDownloadCallback.class}).isSupported) {
            return;
        }
        // A null or empty URL list skips downloading and reports null straight away in the branch
        // at the end of the method.
        if (list != null && !list.isEmpty()) {
            // All models are created before any fetch starts. A fetch that completes quickly
            // therefore still sees the other URLs as pending in checkAllTaskComplete and cannot
            // report early.
            final List<FileDownloadModel> arrayList = new ArrayList<>();
            for (String str : list) {
                arrayList.add(new FileDownloadModel(str, null, false));
            }
            for (final FileDownloadModel fileDownloadModel : arrayList) {
                CTShareConfig.getInstance().getShareConfigSource().fetchToDiskCache(fileDownloadModel.fileUrl, new CTShareConfig.ImageDownloadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onFail(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 41830, new Class[]{Throwable.class}).isSupported) {
                            return;
                        }
                        FileDownloadModel model = fileDownloadModel;
                        // A failure still counts as a result, so one bad URL does not block the
                        // report; clearing filePath keeps it out of the returned list.
                        model.hasResult = true;
                        model.filePath = null;
                        if (checkAllTaskComplete(arrayList)) {
                            CTShareFileDownloadCallback resultCallback = callback;
                            if (resultCallback != null) {
                                resultCallback.onResult(getAllDownloadSuccessFilePath(arrayList));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 41829, new Class[]{File.class}).isSupported) {
                            return;
                        }
                        FileDownloadModel model = fileDownloadModel;
                        model.hasResult = true;
                        model.filePath = file.getAbsolutePath();
                        // Example: for URLs A, B and C where B fails, the listener that finishes
                        // last sees all three models done and passes [pathA, pathC], in URL order,
                        // to the callback.
                        if (checkAllTaskComplete(arrayList)) {
                            CTShareFileDownloadCallback resultCallback = callback;
                            if (resultCallback != null) {
                                resultCallback.onResult(getAllDownloadSuccessFilePath(arrayList));
                            }
                        }
                    }
                });
            }
            return;
        }
        if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * Collects paths in the order of the input models and skips failures whose filePath is null or
     * empty. If every download failed, the result is an empty list, not null.
     */
    private static List<String> getAllDownloadSuccessFilePath(List<FileDownloadModel> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 41823, new Class[]{List.class});
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        for (FileDownloadModel fileDownloadModel : list) {
            if (!TextUtils.isEmpty(fileDownloadModel.filePath)) {
                arrayList.add(fileDownloadModel.filePath);
            }
        }
        return arrayList;
    }

    public static void startDownloadImages(List<String> list, final CTShare.CTShareType shareType, final CTShareFileDownloadCallback callback) {
        if (PatchProxy.proxy(new Object[]{list, shareType, callback}, null, changeQuickRedirect, true, 41820, new Class[]{List.class, CTShare.CTShareType.class, CTShareFileDownloadCallback.class}).isSupported) {
            return;
        }
        downloadImages(list, new CTShareFileDownloadCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(final List<String> filePaths) {
                if (PatchProxy.proxy(new Object[]{filePaths}, this, changeQuickRedirect, false, 41826, new Class[]{List.class}).isSupported) {
                    return;
                }
                // Null only comes from the empty-input branch of downloadImages. It is forwarded
                // directly on the current thread, without the copy step or a switch to the UI
                // thread.
                if (filePaths == null) {
                    CTShareFileDownloadCallback resultCallback = callback;
                    if (resultCallback != null) {
                        resultCallback.onResult(null);
                        return;
                    }
                    return;
                }
                // Copy the downloaded files off the UI thread, then report the copies on the UI thread
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41827, new Class[0]).isSupported) {
                            return;
                        }
                        // Files whose copy returns null are dropped, so the reported list can be
                        // shorter than filePaths, or empty.
                        final ArrayList arrayList = new ArrayList();
                        for (String str : filePaths) {
                            String copyImageWithShareType = CTShareFileUtil.copyImageWithShareType(shareType, str);
                            if (copyImageWithShareType != null) {
                                arrayList.add(copyImageWithShareType);
                            }
                        }
                        ThreadUtils.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41828, new Class[0]).isSupported) {
                                    return;
                                }
                                CTShareFileDownloadCallback resultCallback = callback;
                                if (resultCallback != null) {
                                    resultCallback.onResult(arrayList);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
