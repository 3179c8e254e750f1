/*
 * Turns a filesystem path into a file URL. PatchProxy is asked first, and when its result reports
 * isSupported, that result is returned instead.
 */
package app.bridge;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FileUrls {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String toFileUrl(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 30377,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (path == null || path.startsWith("file")) {
            return path;
        }
        return "file://" + path;
    }
}
