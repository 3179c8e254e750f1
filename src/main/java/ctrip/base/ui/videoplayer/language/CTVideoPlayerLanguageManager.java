/*
 * Turns a language model into display text by asking the external provider for the key's string
 * and falling back to the model's default text.
 */
package ctrip.base.ui.videoplayer.language;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider;

/**
 * ClassName:CTVideoPlayerLanguageManager.java
 *
 * @description 视频框架使用的国际化数据管理类，在使用回调注入后，走回调获取国际化
 */
public class CTVideoPlayerLanguageManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getLanguageText(CTVideoPlayerLanguageModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 35887,
                new Class[]{CTVideoPlayerLanguageModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null model yields the empty string, not null.
        if (model == null) {
            return "";
        }
        String languageText = VideoPlayerExternalApiProvider.getSharkStringWithAppid(model);
        // Both null and "" from the provider count as missing (TextUtils.isEmpty), so the model's
        // defaultValue is returned, which may itself be null.
        if (TextUtils.isEmpty(languageText)) {
            return model.getDefaultValue();
        }
        return languageText;
    }
}
