/*
 * Reads the file at the given path into a byte array and hands the bytes to the shared
 * CTUploadFileManager instance, with the content type, model and callback, for upload.
 */
package ctrip.android.service.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CTApmUploadManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void uploadFile(String filePath, String contentType, CTUploadFileImageModel imageModel, CTUploadFileImageCallback callback) {
        // When the Robust PatchProxy reports isSupported, a patch has handled the call and the
        // original body is skipped.
        if (PatchProxy.proxy(new Object[]{filePath, contentType, imageModel, callback}, null, changeQuickRedirect, true, 28454,
                new Class[]{String.class, String.class, CTUploadFileImageModel.class, CTUploadFileImageCallback.class}).isSupported) {
            return;
        }
        byte[] data = CTCurrentWindowImageUtil.fileToByte(filePath);
        CTUploadFileManager.getInstance().uploadFile(data, contentType, imageModel, callback);
    }
}
