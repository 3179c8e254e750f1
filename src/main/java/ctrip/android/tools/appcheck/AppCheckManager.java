/*
 * Runs a dynamically delivered check script, but only when the remote "AppCheckConfig" turns the
 * check on and the code is in the main process. doAppCheck posts check() to the UI thread. check()
 * loads and decodes the script from an installed package file, logs it as a dev trace, and runs
 * it. The script runs in a JS context created on first use and kept in jsContext, through a
 * holder-based singleton.
 */
package ctrip.android.tools.appcheck;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.fx.jsc.JSCoreExecutor;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class AppCheckManager {
    private static final String tag = "AppCheckManager";
    private static final String CheckPackageName = "common_dynamic_script";
    private static final String CheckPackageFileName = "dynamic.so";

    /**
     * -1 marks "no context yet"; initJSContext treats any value <= 0 as missing.
     */
    private long jsContext = -1;
    private boolean disableCheck = true; //默认关闭App Check的功能

    private void runJS(long context, String js) {
        // Both 0 and -1 count as invalid handles, so a failed context creation skips execution
        // instead of calling the executor.
        if (context != 0 && context != -1 && !TextUtils.isEmpty(js)) {
            JSCoreExecutor.execJsWithContext(context, js);
        } else {
            LogUtil.e(tag, "runJS break. jsContext:" + context + "; js:" + js);
        }
    }

    /**
     * Creates the context on the first call and reuses it afterwards; any exception is printed and
     * swallowed.
     */
    public void runJS(String js) {
        try {
            initJSContext();
            runJS(jsContext, js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" whenever the file read, the decode or the UTF-8 conversion yields nothing or
     * throws, and check() then runs nothing.
     */
    private String getCheckJs() {
        String js = "";
        try {
            PackageInstallManager.installPackageForProduct(CheckPackageName);
            // The path is the package's module directory plus "dynamic.so", so the package install
            // above must come first.
            String hybridDynamicPath = PackageUtil.getHybridModuleDirectoryPath(CheckPackageName) + CheckPackageFileName;
            if (!TextUtils.isEmpty(hybridDynamicPath)) {
                byte[] data = FileUtil.readBinaryFromFile(hybridDynamicPath);
                if (data != null) {
                    byte[] objects = EncodeUtil.Decode(data);
                    if (objects != null) {
                        js = new String(objects, "utf-8");
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag, "getCheckJs Exception.");
            e.printStackTrace();
        }
        return js;
    }

    /**
     * INSTANCE is built when this class first loads, which happens on the first getInstance()
     * call.
     */
    public static class AppCheckManagerHolder {
        private static AppCheckManager INSTANCE = new AppCheckManager();

        private AppCheckManagerHolder() {}
    }


    public static AppCheckManager getInstance() {
        return AppCheckManager.AppCheckManagerHolder.INSTANCE;
    }

    private long initJSContext() {
        // If creation returned 0 or a negative value, the next call tries again.
        if (jsContext <= 0) {
            jsContext = JSCoreExecutor.createJSCContext();
        }
        return jsContext;
    }

    /**
     * Releases only the handle passed in and leaves the cached jsContext field as it is.
     */
    public void releaseJSCoreContext(long context) {
        JSCoreExecutor.releaseJSC(context);
    }

    public void check() {
        String js = getCheckJs();
        LogUtil.d(tag, "check js is:" + js);
        //上报use trace，方便看执行情况
        Map<String, Object> map = new HashMap<>();
        map.put("js", js);
        // The trace is sent even for an empty script, so load failures show up as an empty "js"
        // value.
        UBTLogUtil.logDevTrace("o_dynamic_app_check", map);
        if (!TextUtils.isEmpty(js)) {
            runJS(js);
        }
    }

    public void doAppCheck() {
        //只在主进程进行App Check的动作
        if (AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            //拿到MobileConfig中的模型
            final CtripMobileConfigManager.CtripMobileConfigModel configModel =
                CtripMobileConfigManager.getMobileConfigModelByCategory("AppCheckConfig");
            // With no config model, disableCheck keeps its earlier value, which starts as true.
            if (configModel != null && configModel.configJSON() != null) {
                // A missing key defaults to true, which keeps the check off.
                disableCheck = configModel.configJSON().optBoolean("disableCheck", true);
                LogUtil.d(tag, "App CheckConfig Status:" + disableCheck);
                //如果开关打开再去做启动动作
                if (!disableCheck) {
                    //丢到UI线程去做App Check
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            check();
                        }
                    });
                }
            }
        }
    }
}
