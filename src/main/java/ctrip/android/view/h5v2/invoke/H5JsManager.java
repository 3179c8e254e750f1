/*
 * Loads hybrid-package JavaScript from disk and builds the scripts the native side injects into H5
 * web views. getBridgeJsCode and getAjaxHookJSCode install their packages, resolve the script
 * paths and read the files through getCachedFileContent. That method keeps a static
 * path-to-content cache and rereads a file whenever its modification time changes.
 * getBridgeCallbackJSString wraps a JSON callback payload in a guarded call to the page's
 * __bridge_callback, and traceBridgeCallback records each delivered callback as a dev trace. All
 * members are static, so the cache is shared by every caller in the process.
 */
package ctrip.android.view.h5v2.invoke;

import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5JsManager {
    public static final String TYPE_PLUGIN = "plugin";
    public static final String TYPE_EVENT = "event";
    /**
     * Patch hook checked at the top of each method: when PatchProxy reports a supported patch, the
     * method returns the patch's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getAjaxHookJSCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 29603, new Class[]{});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        String AJAX_HOOK_PACKAGE_PRODUCTID = "cAjaxHook";
        // Asks PackageInstallManager to install the product package before its directory path is
        // resolved.
        PackageInstallManager.installPackageForProduct(AJAX_HOOK_PACKAGE_PRODUCTID);
        String filePath = PackageUtil.getHybridModuleDirectoryPath(AJAX_HOOK_PACKAGE_PRODUCTID) + File.separator + "cAjaxHook.min.js";
        String jsCode = null;
        // When the file is absent the method returns null, not an empty string, so callers must
        // handle null.
        if (FileUtil.isFileExistPlus(filePath)) {
            jsCode = getCachedFileContent(filePath);
        }
        return jsCode;
    }

    public static String getBridgeJsCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 29602, new Class[]{});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        final String UBT_PACKAGE_PRODUCTID = "ubt";
        PackageInstallManager.installPackageForProduct(UBT_PACKAGE_PRODUCTID);
        String filePath = PackageUtil.getHybridModuleDirectoryPath(UBT_PACKAGE_PRODUCTID) + File.separator + "_mubt.min.js";
        // The ubt script is read without an existence check; its text becomes the second part of
        // the combined script.
        String jsCode = getCachedFileContent(filePath);

        String bridgejsProduceId = "bridgejs";
        PackageInstallManager.installPackageForProduct(bridgejsProduceId);
        String bridgeJsPath = PackageUtil.getHybridModuleDirectoryPath(bridgejsProduceId) + File.separator + "bridge.js";
        // The bridge.js from the bridgejs package is preferred; otherwise the copy inside the
        // lizard package is used, and both branches build the same wrapper.
        if (FileUtil.isFileExistPlus(bridgeJsPath)) {
            // Bridge code runs first, then the ubt script, and _CtripNativeAppReady is set only if
            // both ran without throwing; any error is reported by loading an image beacon whose
            // query carries the encoded error message and the current time.
            jsCode = "try{" + getCachedFileContent(bridgeJsPath) + " ; " + jsCode + "; _CtripNativeAppReady=true;} catch(e) { (new Image()).src='http://s.h5-log.example/t/100012023/101702.gif?env=hybrid&message='+encodeURIComponent(e && e.message || '')+'&t=' +(new Date())}; ";
        } else {// fall back to the lizard copy of bridge.js
            String lizardBridgePath = PackageUtil.getHybridModuleDirectoryPath("lizard") + File.separator + "webresource/code/lizard/libs/bridge.js";
            jsCode = "try{" + getCachedFileContent(lizardBridgePath) + " ; " + jsCode + "; _CtripNativeAppReady=true;} catch(e) { (new Image()).src='http://s.h5-log.example/t/100012023/101702.gif?env=hybrid&message='+encodeURIComponent(e && e.message || '')+'&t=' +(new Date())}; ";
        }
        return jsCode;
    }

    /**
     * Last modification time seen for each cached path, keyed like fileContent; the two maps are
     * always written together.
     */
    private static HashMap<String, Long> fileModifyInfo = new HashMap<>();
    private static HashMap<String, String> fileContent = new HashMap<>();

    /**
     * Returns the file text, rereading it only when no time is recorded for the path or
     * File.lastModified differs from it: a script rewritten by a package update gets a new
     * timestamp and is reread on the next call. A missing file reports a modified time of 0, so
     * the first result for it is cached and reused until the file appears.
     */
    private static String getCachedFileContent(String filePath) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 29601, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // A null or empty path yields an empty string without touching the cache.
        if (StringUtil.emptyOrNull(filePath)) {
            return "";
        }
        File file = new File(filePath);
        Long perModifyTime = fileModifyInfo.get(filePath);
        if (perModifyTime == null || perModifyTime != file.lastModified()) {
            String content = FileUtil.file2String(file);
            fileContent.put(filePath, content);
            fileModifyInfo.put(filePath, file.lastModified());
        }
        String fileContent = H5JsManager.fileContent.get(filePath);
        return fileContent;
    }

    /**
     * Emits one dev trace under o_h5_invoke_bridge_callback carrying the tag, the source type, the
     * injection flag as "true" or "false", and the page URL.
     */
    public static void traceBridgeCallback(String currentLoadUrl, String tag, String sourceType, boolean injectSuccess) {
        if (PatchProxy.proxy(new Object[]{currentLoadUrl, tag, sourceType, new Byte(injectSuccess ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29606, new Class[]{String.class, String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }


        Map<String, String> traceStr = new HashMap<>();
        traceStr.put("tag", tag);
        traceStr.put("source_type", sourceType);
        traceStr.put("inject_success", String.valueOf(injectSuccess));
        traceStr.put("page_url", currentLoadUrl);
        UBTLogUtil.logDevTrace("o_h5_invoke_bridge_callback", traceStr);

    }


    /**
     * Bridge Callback
     *
     * @param jsonObject
     * @return JS
     */
    public static String getBridgeCallbackJSString(org.json.JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 29604, new Class[]{org.json.JSONObject.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Delegates with a null source type, which the two-argument form writes into the script as
        // the text "null".
        return getBridgeCallbackJSString(jsonObject, null);
    }

    /**
     * Bridge Callback
     *
     * @param jsonObject
     * @param sourceType
     * @return JS
     */
    public static String getBridgeCallbackJSString(org.json.JSONObject jsonObject, String sourceType) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObject, sourceType}, null, changeQuickRedirect, true, 29605, new Class[]{org.json.JSONObject.class, String.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // A null payload gives an empty script rather than a call with no argument.
        if (jsonObject == null) {
            return "";
        }
        // optString returns an empty string when tagname is missing, so the error text still
        // builds.
        String tagName = jsonObject.optString("tagname");
        String jsonStr = jsonObject.toString();
        // The payload is Base64-encoded with NO_WRAP so no line break or quote can end the JS
        // string literal; for example {"tagname":"a"} becomes
        // __bridge_callback("eyJ0YWduYW1lIjoiYSJ9"). Tag and source type go through
        // JSONObject.quote so they form valid quoted literals in the console.error text.
        String invokeJS = "try{ __bridge_callback(\"" + Base64.encodeToString(jsonStr.getBytes(), Base64.NO_WRAP) + "\");} catch(e){console.error(e.toString() + \"#tag#\" + " + JSONObject.quote(tagName) + "+ \"#tag#\" + " + JSONObject.quote(String.valueOf(sourceType)) + ");}";
        return invokeJS;
    }

}
