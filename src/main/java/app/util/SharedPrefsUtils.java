/*
 * Reads and writes single string values in a named private SharedPreferences file. Both methods
 * are static, so PatchProxy gets a null receiver and true for the static flag.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SharedPrefsUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Any exception, including one from a null context, is printed and yields defValue.
     */
    public static String getString(Context context, String name, String key, String defValue) {
        Object[] args = {context, name, key, defValue};
        Class[] paramTypes = {Context.class, String.class, String.class, String.class};
        PatchProxyResult proxy = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1065, paramTypes);
        if (proxy.isSupported) {
            // A patch's result is returned as the value, in place of the lookup.
            return (String) proxy.result;
        }
        String string;
        try {
            string = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
        return string;
    }

    public static void putString(Context context, String name, String key, String value) {
        Object[] args = {context, name, key, value};
        Class[] paramTypes = {Context.class, String.class, String.class, String.class};
        if (PatchProxy.proxy(args, null, changeQuickRedirect, true, 1064, paramTypes).isSupported) {
            return;
        }
        // A null context makes the write a silent no-op, with no error.
        if (context != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a following getString in this process already sees the value.
            edit.apply();
        }
    }
}
