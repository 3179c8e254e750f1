/*
 * Resolves a label descriptor to display text. A null model gives an empty string. Otherwise the
 * text from CTNavigationExternalApiProvider.getSharkStringWithAppid is used, unless it is null or
 * empty, in which case the model's default value is returned.
 */
package ctrip.android.map.navigation.language;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;

public class CTNavigationLanguageManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getLanguageText(CTNavigationLanguageModel model) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 12287, new Class[]{CTNavigationLanguageModel.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (model == null) {
            return "";
        } else {
            String sharkStringWithAppid = CTNavigationExternalApiProvider.getSharkStringWithAppid(model);
            // TextUtils.isEmpty covers both null and empty. For example, if the lookup for the
            // start-point model returns empty, the result is its default 起点.
            return TextUtils.isEmpty(sharkStringWithAppid) ? model.getDefaultValue() : sharkStringWithAppid;
        }
    }
}
