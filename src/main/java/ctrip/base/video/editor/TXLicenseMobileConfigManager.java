package ctrip.base.video.editor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

/**
 * Licence of the Tencent UGC video editor SDK, read from the mobile config category
 * "TXUGCLicense" (keys "licenseUrl" and "licenseKey"). Null while the config has no licence.
 */
public class TXLicenseMobileConfigManager {
    private static final String CONFIG_CATEGORY = "TXUGCLicense";

    public static String getTXUgdSDKLicenseUrl() {
        return getConfigValue("licenseUrl");
    }

    public static String getTXUgdSDKLicenseKey() {
        return getConfigValue("licenseKey");
    }

    private static String getConfigValue(String key) {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory(CONFIG_CATEGORY);
            if (configModel == null || TextUtils.isEmpty(configModel.configContent)) {
                return null;
            }
            JSONObject configJson = JSON.parseObject(configModel.configContent);
            return configJson == null ? null : configJson.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
