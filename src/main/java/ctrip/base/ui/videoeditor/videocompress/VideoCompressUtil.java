/*
 * Removes a single file, or recursively the files beneath a directory, ignoring failed deletes.
 */
package ctrip.base.ui.videoeditor.videocompress;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public class VideoCompressUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void deleteFile(File file) {
        if (PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 34472, new Class[]{File.class}).isSupported || file == null) {
            return;
        }
        // Only the contents are removed and the directory itself stays. A null listFiles result,
        // which the platform gives for an I/O error or an unreadable directory, ends the call.
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return;
            }
            for (File child : listFiles) {
                deleteFile(child);
            }
            return;
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public VideoCompressUtil() {
    }
}
