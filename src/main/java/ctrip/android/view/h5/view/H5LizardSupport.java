/*
 * Builds JavaScript text for hybrid pages from installed package files. Each getter first asks
 * PackageInstallManager to install the package, then resolves the script path inside that
 * package's directory. The script is read through a static cache keyed by path, which rereads a
 * file only when its last-modified time changes. The bridge code joins the bridge script and the
 * ubt script inside one try block and sets a ready flag at its end.
 */
package ctrip.android.view.h5.view;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.util.H5Util;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.HashMap;

public class H5LizardSupport {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last-modified time recorded per path when its content was cached; it is kept in step with
     * fileContent by getCachedFileContent.
     */
    private static HashMap<String, Long> fileModifyInfo = new HashMap<>();
    private static HashMap<String, String> fileContent = new HashMap<>();

    static public String getAjaxHookJSCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29241, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        PackageInstallManager.installPackageForProduct("cAjaxHook");
        String mubtPath = PackageUtil.getHybridModuleDirectoryPath("cAjaxHook") + (File.separator + "cAjaxHook.min.js");
        // Returns null when the minified file is absent, unlike getCachedFileContent, which
        // returns "" for an empty path.
        if (FileUtil.isFileExistPlus(mubtPath)) {
            return getCachedFileContent(mubtPath);
        }
        return null;
    }

    static public String getBridgeJsCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29240, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        PackageInstallManager.installPackageForProduct("ubt");
        String mubtPath = PackageUtil.getHybridModuleDirectoryPath("ubt") + (File.separator + "_mubt.min.js");
        String mubtJsContent = getCachedFileContent(mubtPath);

        PackageInstallManager.installPackageForProduct("bridgejs");
        String jsContentFilePath = PackageUtil.getHybridModuleDirectoryPath("bridgejs") + (File.separator + "bridge.js");
        // Falls back to the bridge.js shipped inside the lizard package when the bridgejs package
        // has none.
        if (!FileUtil.isFileExistPlus(jsContentFilePath)) {
            jsContentFilePath = PackageUtil.getHybridModuleDirectoryPath("lizard") + (File.separator + "webresource/code/lizard/libs/bridge.js");
        }
        String content = getCachedFileContent(jsContentFilePath);
        // The bridge script runs first, then the ubt script, then the ready flag. An exception in
        // either script skips the flag and reports the error message by loading an image URL.
        String ret = "try{" + content + " ; " + mubtJsContent + "; _CtripNativeAppReady=true;} catch(e) { (new Image()).src='http://s.telemetry.example/t/100012023/101702.gif?env=hybrid&message='+encodeURIComponent(e && e.message || '')+'&t=' +(new Date())}; ";
        return ret;
    }

    /**
     * A null or empty path yields "". Otherwise the cached time is compared with
     * file.lastModified(). For example, a cached 1000 against a file now at 2000 rereads the
     * content and stores 2000, while equal times return the cached string.
     */
    private static String getCachedFileContent(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 29239, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (StringUtil.emptyOrNull(filePath)) return "";
        File file = new File(filePath);

        Long modifyTime = fileModifyInfo.get(filePath);
        if (modifyTime == null || modifyTime != file.lastModified()) {
            fileContent.put(filePath, H5Util.file2String(file));
            fileModifyInfo.put(filePath, file.lastModified());
        }

        return fileContent.get(filePath);
    }


}
