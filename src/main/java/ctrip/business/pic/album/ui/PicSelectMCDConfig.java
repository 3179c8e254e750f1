/*
 * Reads two album switches from the AlbumOrder mobile config category, whose content is parsed as
 * a JSON object. Each switch returns the boolean stored under its key. It falls back to true when
 * the category is absent, the key is missing or reading throws, so both features stay on unless
 * the config turns them off.
 */
package ctrip.business.pic.album.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

/**
 * 自定义相册配置读取
 */
public class PicSelectMCDConfig {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 是否需要申请权限
     */
    static boolean needRequestMediaLocationPermissions(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39900, new Class[0]);
        if(proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("AlbumOrder");
            if (configModel != null) {
                JSONObject configJson = JSON.parseObject(configModel.configContent);
                // Only a present key overrides the default. For example, content
                // {"requestMediaLocationPermissions":false} yields false, while {} yields true.
                if (configJson != null && configJson.containsKey("requestMediaLocationPermissions")) {
                    return configJson.getBooleanValue("requestMediaLocationPermissions");
                }
            }
        } catch (Exception e) {
            // Parse or lookup failures are printed, then the method falls through to the default
            // of true.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 是否需要将位置信息保存到exif信息中
     */
    public static boolean needSaveLocationToExif(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39901, new Class[0]);
        if(proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("AlbumOrder");
            if (configModel != null) {
                JSONObject configJson = JSON.parseObject(configModel.configContent);
                // Same lookup as needRequestMediaLocationPermissions but with the
                // saveLocationToExif key. This method is public, while the permission check is
                // package-private.
                if (configJson != null && configJson.containsKey("saveLocationToExif")) {
                    return configJson.getBooleanValue("saveLocationToExif");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
