/*
 * Immutable app id, key and fallback text consumed by BaseBusinessConfig.getMultiLanguageText. The
 * fallback is returned when no lookup is configured or the lookup finds nothing.
 */
package ctrip.android.basebusiness;

import com.meituan.robust.ChangeQuickRedirect;

public class MultiLanguageModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String appid;
    private String sharkKey;
    private String defaultValue;


    public MultiLanguageModel(String appid, String sharkKey, String defaultValue) {
        this.appid = appid;
        this.sharkKey = sharkKey;
        this.defaultValue = defaultValue;
    }

    public MultiLanguageModel(String sharkKey, String defaultValue) {
        // The two-argument form fills in a fixed app id, so callers give only the key and the
        // fallback.
        this.appid = "37999";
        this.defaultValue = defaultValue;
        this.sharkKey = sharkKey;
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
