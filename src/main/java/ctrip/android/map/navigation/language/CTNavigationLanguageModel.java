/*
 * Holds the appid, lookup key and fallback text that CTNavigationLanguageManager resolves. The
 * fields are set only in the constructors and read only through getters.
 */
package ctrip.android.map.navigation.language;

import com.meituan.robust.ChangeQuickRedirect;

public class CTNavigationLanguageModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String appid;
    private String defaultValue;
    private String sharkKey;

    public CTNavigationLanguageModel(String appid, String sharkKey, String defaultValue) {
        this.appid = appid;
        this.sharkKey = sharkKey;
        this.defaultValue = defaultValue;
    }

    /**
     * Fills appid with 37999, so every caller that passes only a key and a default shares that
     * appid.
     */
    public CTNavigationLanguageModel(String sharkKey, String defaultValue) {
        this.appid = "37999";
        this.sharkKey = sharkKey;
        this.defaultValue = defaultValue;
    }

    public String getAppid() {
        return this.appid;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public String getSharkKey() {
        return this.sharkKey;
    }
}
