/*
 * Turns a LocalizedText into display text by looking up its key and scope through AppBridgeUtil,
 * unless a Robust patch answers through PatchProxy first.
 */
package app.text;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.bridge.AppBridgeUtil;

public class TextResolver {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static String resolve(LocalizedText localizedText) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{localizedText}, null, changeQuickRedirect, true, 30371, new Class[]{LocalizedText.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // A null argument gives the empty string instead of an exception, so callers don't need
        // their own null check before showing the result.
        if (localizedText == null) {
            return "";
        }
        // Falls back to the built-in default text when no translation is found
        String str = AppBridgeUtil.getSharkString(localizedText.getKey(), localizedText.getScope());
        return TextUtils.isEmpty(str) ? localizedText.getDefaultText() : str;
    }
}
