/*
 * Singleton that makes sure classverify.zip from the assets is present under filesDir/classverify
 * and then injects its dex into the application class loader through BundlePathLoader.
 * attchClassVerify is the entry point. verify and installClassVerify both set the shared
 * storageDir and hotFixFile fields, and optDexFile reads them, so it must run after one of the
 * two. Errors are logged and never reach the caller.
 */
package ctrip.android.bundle.hotpatch;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bundle.loader.BundlePathLoader;
import ctrip.android.bundle.log.Logger;
import ctrip.android.bundle.log.LoggerFactory;
import ctrip.android.bundle.runtime.RuntimeArgs;
import ctrip.android.bundle.util.APKUtil;

import java.io.File;
import java.io.InputStream;

/**
 *运行时预加载classverify包
 *
 */

public class ClassVerifyLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    private File storageDir;
    private File hotFixFile;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ClassVerifyLoader instance;
    private ClassVerifyLoader() {

    }

    public static ClassVerifyLoader getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9265, new Class[0]);
        if (proxyResult.isSupported) {
            return (ClassVerifyLoader) proxyResult.result;
        }
        if (instance == null) {
            synchronized (ClassVerifyLoader.class) {
                if (instance == null) {
                    instance = new ClassVerifyLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 从Assets里面获取classverify.zip文件，
     * 保存为指定路径。
     */
    private void installClassVerify() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9267, new Class[0]).isSupported) {
            return;
        }
        try {
            Context context = RuntimeArgs.androidApplication;
            File filesDir = context.getFilesDir();
            // Sets the same fields that optDexFile reads; a failure such as a missing asset is
            // only logged, and optDexFile still runs afterwards.
            storageDir = new File(filesDir, "classverify");
            if(!storageDir.exists()) {
                storageDir.mkdirs();
            }
            hotFixFile = new File(storageDir, CLASSVERIFY_PATH);
            InputStream open = context.getAssets().open(CLASSVERIFY_PATH);
            APKUtil.copyInputStreamToFile(open, hotFixFile);
        } catch (Exception e) {
            log.log("error:"+e.getMessage(), Logger.LogLevel.ERROR);
        }
    }

    /**
     * 将classverify.zip的dex装入应用的ClassLoader
     */
    private void optDexFile() throws Exception {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9269, new Class[0]).isSupported) {
            return;
        }
        // Depends on storageDir and hotFixFile having been set by verify or installClassVerify
        // earlier in attchClassVerify.
        BundlePathLoader.installBundleDexs(RuntimeArgs.androidApplication.getClassLoader(), storageDir, hotFixFile, true, "");
    }

    private boolean verify() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9268, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = false;
        Context context = RuntimeArgs.androidApplication;
        File filesDir = context.getFilesDir();
        // Besides checking, this assigns storageDir and, when the folder exists, hotFixFile, which
        // lets attchClassVerify skip extraction and still pass valid paths to optDexFile.
        storageDir = new File(filesDir, "classverify");
        if (storageDir.exists()) {
            hotFixFile = new File(storageDir, CLASSVERIFY_PATH);
            if (hotFixFile.exists()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 初始化注入classverify包
     */
    public void attchClassVerify() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9266, new Class[0]).isSupported) {
            return;
        }
        try {
            //初始化时尝试提取classverify.zip文件
            if (!verify()) {
                installClassVerify();
            }
            // Runs even when extraction failed; its exception is caught and logged below.
            optDexFile();
        } catch (Exception e) {
            log.log("error:"+e.getMessage(), Logger.LogLevel.ERROR);
        }
    }
    /**
     * classverify文件名称
     */
    private static final String CLASSVERIFY_PATH = "classverify.zip";
    /**
     * Only instance methods use this logger, so its position after them does not matter for static
     * initialization.
     */
    private final static Logger log = LoggerFactory.getLogcatLogger("ClassVerifyLoader");
}
