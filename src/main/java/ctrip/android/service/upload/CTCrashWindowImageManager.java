/*
 * Captures the current activity window, compresses it, saves it on disk and uploads the saved file
 * on a background thread. This does not happen when the remote WindowImageConfig switch turns
 * crash capture off. File names are built with the tag_uuid.jpg scheme in
 * CTCurrentWindowImageManager.
 */
package ctrip.android.service.upload;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CTCrashWindowImageManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String createFileNameWithUUID(String uuid, String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uuid, tag}, null, changeQuickRedirect, true, 28455,
                new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Example: uuid "abc" and tag "crash" give "crash_abc.jpg".
        return CTCurrentWindowImageManager.createFileNameWithUUIDAndTag(uuid, tag);
    }

    public static void uploadCrashCurrentWindowImage(Activity activity, CTUploadFileImageModel imageModel, CTUploadFileImageCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, imageModel, callback}, null, changeQuickRedirect, true,
                28456, new Class[]{Activity.class, CTUploadFileImageModel.class, CTUploadFileImageCallback.class}).isSupported) {
            return;
        }

        // With crash capture switched off, the callback receives FAIL with a null result, and
        // nothing is captured or written.
        if (CTCurrentWindowImageMCDConfig.isCloseCrashWindowFromMCD()) {
            if (callback != null) {
                callback.onResult(CTUploadFileImageCallback.ResultStatus.FAIL, null);
            }
            return;
        }

        // A null model gives an empty filename, which is used both to name the capture and to name
        // the disk copy.
        String filename = imageModel != null ? imageModel.filename : "";
        byte[] data = CTCurrentWindowImageUtil.compressedBitmapAndToBytes(CTCurrentWindowImageUtil.getCurrentWindowBitmap(activity, filename));
        //磁盘缓存
        String cachedLocalFile = CTCurrentWindowLocalFileManager.saveBytesToDiskByFileName(data, filename);
        //单独上传
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28457, new Class[0]).isSupported) {
                    return;
                }
                CTCurrentWindowLocalFileManager.uploadSingleLocalFile(cachedLocalFile, imageModel, callback);
            }
        });
    }
}
