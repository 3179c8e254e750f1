/*
 * Reads a Bundle value by key as a String with a fallback. A null bundle, a missing key or a null
 * value gives def. Any other value is turned into text with String.valueOf, so an Integer 5 gives
 * "5".
 */
package ctrip.business.pic.album.utils;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ArgumentsUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String getString(Bundle bundle, String string, String def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle, string, def}, null, changeQuickRedirect,
                true, 40188, new Class[]{Bundle.class, String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (bundle == null) {
            return def;
        } else {
            // Bundle.get accepts a value of any type, not only strings.
            Object obj = bundle.get(string);
            if (obj == null) {
                return def;
            }
            return String.valueOf(obj);
        }
    }
}
