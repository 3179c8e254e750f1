/*
 * Holds the current emoticon package config in memory and in CTKVStorage as JSON under a fixed
 * file name and key. getCurrentConfig loads it lazily on first use, and setCurrentConfig replaces
 * both copies. Both methods are synchronized, so the background update threads and the UI see one
 * consistent object.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonConfigModel;
import ctrip.foundation.storage.CTKVStorage;

public class EmoticonInnerConfig {
    private static EmoticonConfigModel mCurrentConfig;
    /**
     * File name and key under which CTKVStorage keeps the config JSON.
     */
    public static final String CONFIG_FILE_NAME = "emoticon_keyboard_data";
    private static final String KEY_EMOTICON_PACKAGE_CONFIG = "emoticon_package_config";
    /**
     * Mobile-config category that EmoticonDataManager asks for to get the remote package config.
     */
    static final String CONFIG_CATEGORY_EMOTICON_PACKAGE_CONFIG = "CTEmoticonPackageConfig";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static synchronized EmoticonConfigModel getCurrentConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31601, new Class[0]);
        if (result.isSupported) {
            return (EmoticonConfigModel) result.result;
        }
        // The stored value is read only while the cached field is null, so later calls return the
        // same object, including any changes callers make to it.
        if (mCurrentConfig == null) {
            String configContent = CTKVStorage.getInstance().getString(CONFIG_FILE_NAME, KEY_EMOTICON_PACKAGE_CONFIG, "");
            // An empty stored value or unreadable JSON yields a blank model, so callers never get
            // null.
            if (TextUtils.isEmpty(configContent)) {
                mCurrentConfig = new EmoticonConfigModel();
            } else {
                try {
                    mCurrentConfig = JSON.parseObject(configContent, EmoticonConfigModel.class);
                } catch (Exception e) {
                    mCurrentConfig = new EmoticonConfigModel();
                }
            }
        }

        return mCurrentConfig;
    }

    public static synchronized void setCurrentConfig(EmoticonConfigModel config) {
        if (PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, 31602, new Class[]{EmoticonConfigModel.class}).isSupported) {
            return;
        }
        // Passing null stores an empty string and clears the cache, so the next getCurrentConfig
        // builds a blank model.
        mCurrentConfig = config;
        CTKVStorage.getInstance().setString(CONFIG_FILE_NAME, KEY_EMOTICON_PACKAGE_CONFIG, config == null ? "" : JSON.toJSONString(config));
    }
}
