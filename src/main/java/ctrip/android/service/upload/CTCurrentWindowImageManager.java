/*
 * Captures the current window as a bitmap, compresses it to JPEG bytes and uploads them through
 * CTUploadFileManager. When the upload reports FAIL, the bytes are saved to disk.
 * uploadCurrentWindowImage is the entry point: it checks the TTI switch, makes sure capture
 * happens on the main thread, then lets doGetCurrentImageAndUpload move compression and upload to
 * a background thread. The callback gets onCaptureResult right after capture and onResult later,
 * from the upload callback. The class also builds tag_uuid.jpg names and can install a UBTQRDebug
 * screenshot hook.
 */
package ctrip.android.service.upload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.ctrip.ubt.mobile.UBTQRDebug;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.UUID;

import org.json.JSONObject;

public class CTCurrentWindowImageManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    static String createFileNameWithUUIDAndTag(String uuid, String tag) {
        // As in every method here, an isSupported result from the Robust PatchProxy means a patch
        // supplied the return value, so the body is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uuid, tag}, null, changeQuickRedirect, true, 28463,
                new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Example: tag "tti" and uuid "1234" give "tti_1234.jpg". A null tag gives "null_1234.jpg"
        // through string concatenation.
        return tag + "_" + uuid + ".jpg";
    }

    public static String createFileNameWithTag(String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag}, null, changeQuickRedirect, true, 28464,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Each call draws a fresh random UUID, so repeated calls with the same tag give distinct
        // names.
        return CTCurrentWindowImageManager.createFileNameWithUUIDAndTag(UUID.randomUUID().toString(), tag);
    }

    public static void customerScreenShortHandle() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28467, new Class[0]).isSupported) {
            return;
        }

        // The hook ignores the view it is handed. It instead captures whatever activity
        // FoundationContextHolder reports as current, under the name "ubt_screen".
        UBTQRDebug.getInstance().setCustomerScreenShortHandle(new UBTQRDebug.ICustomerScreenShortHandle() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Bitmap screenShort(View view) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28473,
                        new Class[]{View.class});
                if (result.isSupported) {
                    return (Bitmap) result.result;
                }
                Activity activity = FoundationContextHolder.getCurrentActivity();
                Bitmap bitmap = CTCurrentWindowImageUtil.getCurrentWindowBitmap(activity, "ubt_screen");
                return bitmap;
            }
        });
    }

    private static void doGetCurrentImageAndUpload(Activity activity, CTUploadFileImageModel uploadFileImageModel, CTUploadFileImageCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, uploadFileImageModel, callback}, null, changeQuickRedirect, true,
                28466, new Class[]{Activity.class, CTUploadFileImageModel.class, CTUploadFileImageCallback.class}).isSupported) {
            return;
        }
        // These final locals are captured by the nested runnables. A null model gives an empty
        // filename, which is used both for the capture and for the copy saved after a failure.
        final String filename = uploadFileImageModel != null ? uploadFileImageModel.filename : "";
        // 未传入bitmap时截取当前窗口
        final Bitmap currentWindowBitmap = uploadFileImageModel != null && uploadFileImageModel.bitmap != null ? uploadFileImageModel.bitmap : CTCurrentWindowImageUtil.getCurrentWindowBitmap(activity, filename);
        // onCaptureResult fires on the capturing thread before compression starts, so the caller
        // gets the bitmap even if the upload later fails.
        if (callback != null) {
            callback.onCaptureResult(currentWindowBitmap);
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28470, new Class[0]).isSupported) {
                    return;
                }
                // Compression and upload run here, off the thread that captured the bitmap. The
                // bytes are kept so the failure path can reuse them.
                byte[] data = CTCurrentWindowImageUtil.compressedBitmapAndToBytes(currentWindowBitmap);

                //上传
                CTUploadFileManager.getInstance().uploadFile(data, "image/jpeg", uploadFileImageModel, new CTUploadFileImageCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResult(ResultStatus status, JSONObject jsonResult) {
                        if (PatchProxy.proxy(new Object[]{status, jsonResult}, this, changeQuickRedirect, false, 28471,
                                new Class[]{CTUploadFileImageCallback.ResultStatus.class, JSONObject.class}).isSupported) {
                            return;
                        }
                        // The caller's result is forwarded first, whatever the status. The local
                        // save below does not change what the caller receives.
                        if (callback != null) {
                            callback.onResult(status, jsonResult);
                        }
                        //如果失败了，在本地再存一份
                        if (status == ResultStatus.FAIL) {
                            // The disk save is posted as a separate background task, so this
                            // upload callback returns without waiting on file I/O.
                            ThreadUtils.runOnBackgroundThread(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28472,
                                            new Class[0]).isSupported) {
                                        return;
                                    }
                                    // The same compressed bytes and filename are reused, so the
                                    // saved copy matches what failed to upload.
                                    CTCurrentWindowLocalFileManager.saveBytesToDiskByFileName(data, filename);

                                }
                            });
                        }
                    }
                });


            }
        });
    }

    public static void uploadCurrentWindowImage(final Activity activity, final CTUploadFileImageModel uploadFileImageModel, final CTUploadFileImageCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, uploadFileImageModel, callback}, null, changeQuickRedirect, true,
                28465, new Class[]{Activity.class, CTUploadFileImageModel.class, CTUploadFileImageCallback.class}).isSupported) {
            return;
        }

        // With TTI capture switched off, the callback receives FAIL and then a null capture. This
        // is the reverse of the normal order, where onCaptureResult comes before onResult.
        if (CTCurrentWindowImageMCDConfig.isCloseTTIWindowFromMCD()) {
            if (callback != null) {
                callback.onResult(CTUploadFileImageCallback.ResultStatus.FAIL, null);
                callback.onCaptureResult(null);
            }
            return;
        }
        //放到主线程截图
        if (ThreadUtils.isMainThread()) {
            // When called on the main thread, capture runs inline. Otherwise it is posted to the
            // UI thread, and this method returns before anything is captured.
            doGetCurrentImageAndUpload(activity, uploadFileImageModel, callback);
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28469, new Class[0]).isSupported) {
                        return;
                    }
                    doGetCurrentImageAndUpload(activity, uploadFileImageModel, callback);
                }
            });
        }

    }

}
