/*
 * Holds one piece of localizable text: the appid and key passed to the lookup, plus the fallback
 * string shown when the lookup yields nothing.
 */
package ctrip.base.ui.imageeditor.language;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 语言模型
 */
public class CTImageEditorLanguageModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String appid;
    private String defaultValue;

    private String sharkKey;

    public CTImageEditorLanguageModel(String appid, String defaultValue, String sharkKey) {
        this.appid = appid;
        this.defaultValue = defaultValue;
        this.sharkKey = sharkKey;
    }

    /**
     * Takes the key before the fallback and fixes appid to a constant. The three-argument form
     * orders appid, fallback, key, so switching constructors requires reordering the arguments.
     */
    public CTImageEditorLanguageModel(String sharkKey, String defaultValue) {
        this.appid = "37998";
        this.sharkKey = sharkKey;
        this.defaultValue = defaultValue;
    }

    public String getAppid() {
        return appid;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getSharkKey() {
        return sharkKey;
    }
}
