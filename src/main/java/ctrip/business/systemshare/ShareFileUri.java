/*
 * Turns a local file path into a Uri that another app can open. getUriByFilePath first tries a
 * FileProvider content URI under the authority packageName + ".sysharefileprovider", and if that
 * throws, it falls back to FileUtil.getFileUri; CTSystemShare.openSystemShare calls it.
 */
package ctrip.business.systemshare;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;

import java.io.File;

public class ShareFileUri {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The constructor is package-private and every method is static.
     */
    ShareFileUri() {
    }

    private static Uri getCommonUriByFilePath(String filePathString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePathString}, null, changeQuickRedirect, true, 42126, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Uri) proxyResult.result;
        }
        File file = new File(filePathString);
        return FileUtil.getFileUri(file);
    }

    private static Uri getSyUriByFilePath(String filePathString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePathString}, null, changeQuickRedirect, true, 42125, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Uri) proxyResult.result;
        }
        File file = new File(filePathString);
        // FileProvider.getUriForFile throws IllegalArgumentException when the file is outside the
        // provider's configured paths; the authority must match a provider declared for this
        // package.
        Uri contentUri = FileProvider.getUriForFile(FoundationContextHolder.context, FoundationContextHolder.context.getPackageName() + ".sysharefileprovider", file);
        return contentUri;
    }

    static Uri getUriByFilePath(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 42124, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Uri) proxyResult.result;
        }
        // Only exceptions from the content URI attempt are caught here; any exception from the
        // fallback reaches the caller, where openSystemShare catches it.
        try {
            return getSyUriByFilePath(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return getCommonUriByFilePath(filePath);
        }
    }
}
