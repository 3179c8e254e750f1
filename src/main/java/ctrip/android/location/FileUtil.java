/*
 * Returns the package name from the given Context's application info as the app id, or an empty
 * string when the context is null, unless Robust's PatchProxy supplies the result.
 */
package ctrip.android.location;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FileUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getAppId(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10968, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (context != null) {
            return context.getApplicationInfo().packageName;
        }
        return "";
    }

}
