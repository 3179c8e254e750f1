/*
 * Turns a CTImageEditorLanguageModel into display text. A Robust patch may supply the result;
 * otherwise the model is looked up through ImageEditorExternalApiProvider, falling back to its
 * built-in default.
 */
package ctrip.base.ui.imageeditor.language;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;

public class CTImageEditorLanguageManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getLanguageText(CTImageEditorLanguageModel languageModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{languageModel}, null, changeQuickRedirect, true, 33030,
                new Class[]{CTImageEditorLanguageModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        // A null model yields an empty string instead of an exception.
        if (languageModel == null) {
            return "";
        }
        String value = ImageEditorExternalApiProvider.getSharkStringWithAppid(languageModel);
        // TextUtils.isEmpty treats null and "" alike, so either outcome selects the default. For
        // example, an empty lookup for getClipTextData gives 裁剪.
        return TextUtils.isEmpty(value) ? languageModel.getDefaultValue() : value;
    }
}
