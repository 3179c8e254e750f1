/*
 * Reads boolean switches from the "WindowImageConfig" mobile config category, which gate
 * window-image capture, upload and related checks. Each method parses that category's
 * configContent with fastjson and reads one key. Any exception, such as a null category model,
 * makes the method return its own fallback. The fallback is false for the close switches and the
 * start check, and true for the new HTTP API and flutter shot.
 */
package ctrip.android.service.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

public class CTCurrentWindowImageMCDConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private constructor; every member is a static helper.
     */
    CTCurrentWindowImageMCDConfig() {}

    /**
     * Falls back to false, which leaves crash capture on, if the config cannot be read. A parsed
     * config that lacks the key also reads as false, because getBooleanValue treats an absent key
     * as false.
     */
    static boolean isCloseCrashWindowFromMCD() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28459, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("WindowImageConfig").configContent);
            return jsonObject.getBooleanValue("closeCrashWindowImage");
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Read by uploadCurrentWindowImage before each capture. As with the crash switch, a failure or
     * a missing key yields false, so capture stays enabled.
     */
    static boolean isCloseTTIWindowFromMCD() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28458, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("WindowImageConfig").configContent);
            return jsonObject.getBooleanValue("closeTTIWindowImage");
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * 是否新API使用byte[]
     *
     * @return
     */
    static boolean isUseNewHttpApi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28461, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("WindowImageConfig").configContent);
            return jsonObject.getBooleanValue("isUseNewHttpApi");
        } catch (Exception e) {}
        // Unlike the close switches, a failure here defaults to true. A config that parses but
        // lacks the key still returns false through getBooleanValue, so the two cases disagree.
        return true;
    }

    /**
     * A failure or a missing key leaves the start check enabled.
     */
    static boolean isCloseStartCheck() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28460, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("WindowImageConfig").configContent);
            return jsonObject.getBooleanValue("closeStartCheck");
        } catch (Exception e) {}
        return false;
    }

    /**
     * 是否打开 flutterShot
     * @return
     */
    static boolean isOpenFlutterShot(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28462, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("WindowImageConfig").configContent);
            return jsonObject.getBooleanValue("isOpenFlutterShot");
        } catch (Exception e) {
            // Any failure turns the flutter shot on. Only a parsed config can turn it off,
            // including one that simply omits the key.
            return true;
        }
    }
}
