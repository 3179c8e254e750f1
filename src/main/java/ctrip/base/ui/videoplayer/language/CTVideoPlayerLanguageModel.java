/*
 * Holds a lookup key, an appid and default text that travel together to the external string
 * lookup; the fields are set only in the constructors and are read through getters.
 */
package ctrip.base.ui.videoplayer.language;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * ClassName:CTVideoPlayerLanguageModel.java
 *
 * @description 包含国际化主键、Appid、默认值的模型，用于回调至外部国际化获取数据接口
 */
public class CTVideoPlayerLanguageModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String appid;
    private String sharkKey;
    private String defaultValue;

    /**
     * Argument order is appid, defaultValue, sharkKey, unlike the two-argument form where the key
     * comes first.
     */
    public CTVideoPlayerLanguageModel(String appid, String defaultValue, String sharkKey) {
        this.appid = appid;
        this.defaultValue = defaultValue;
        this.sharkKey = sharkKey;
    }

    /**
     * Fills appid with one fixed string, so all models built this way share the same appid.
     */
    public CTVideoPlayerLanguageModel(String sharkKey, String defaultValue) {
        this.appid = "YOUR_APP_ID";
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
