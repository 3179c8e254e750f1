/*
 * Static entry points that drive BundleCore for three jobs: lazily optimizing an installed
 * bundle's dex and adding its archive to DelegateResources, installing a bundle from a downloaded
 * file, and upgrading a bundle or marking it for rollback. Failures are caught rather than thrown;
 * each is logged to the logcat logger and reported through ActionLogInfo metrics, and the boolean
 * methods answer false. Every public method first hands its arguments to PatchProxy and, when a
 * patch claims the call, returns the patched result instead of running its own body.
 * getBundleEntryFileFromLib supplies reinstall files and getStackTraceString formats stack traces
 * for the remote methods' metrics.
 */
package ctrip.android.bundle.framework;

import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bundle.log.Logger;
import ctrip.android.bundle.log.LoggerFactory;
import ctrip.android.bundle.runtime.BundleIntentService;
import ctrip.android.bundle.runtime.DelegateResources;
import ctrip.android.bundle.ubt.ActionLogInfo;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class BundleFacade {
    public static ChangeQuickRedirect changeQuickRedirect;

    static final Logger log = LoggerFactory.getLogcatLogger("BundleFacade");

    /**
     * Locking on the bundle and checking getIsOpt inside the lock means concurrent calls for one
     * name run optDexFile at most once, and later callers only log "has opted". No exception
     * leaves this method.
     */
    public static void delayLoadInstall(final String name) {
        if (PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true, 9143, new Class[]{String.class}).isSupported) {
            return;
        }
        try {
            // A bundle that is not a BundleImpl fails this cast, and the outer catch reports it as
            // a delayLoadInstall failure.
            BundleImpl bundle = (BundleImpl) BundleCore.getInstance().getBundle(name);
            if (bundle != null) {
                synchronized (bundle) {
                    if (!bundle.getIsOpt()) {
                        log.log("delayLoadInstall:" + name, Logger.LogLevel.INFO);
                        long start = System.currentTimeMillis();
                        try {

                            // The dex is optimized before the archive's resources are added, so a
                            // failing optDexFile leaves the resource path unadded.
                            bundle.optDexFile();

                            DelegateResources.addNewResourcePath(bundle.getArchive().getArchiveFile().getAbsolutePath());
                        } catch (Exception e) {
                            // On failure the bundle is uninstalled and reinstalled from its
                            // packaged .so file. The timing and listener steps below still run
                            // afterwards; only an exception thrown by this recovery skips them,
                            // via the outer catch.
                            BundleCore.getInstance().uninstallBundle(name);
                            File file = getBundleEntryFileFromLib(name);
                            BundleCore.getInstance().updateVerifyBundle(name, file);
                            log.log(e.getMessage(), Logger.LogLevel.ERROR);
                            Map<String, String> metricInfoError = new HashMap<>();
                            metricInfoError.put("error", "bundle reinstall" + e.getMessage());
                            metricInfoError.put("packageName", name);
                            metricInfoError.put("threadInfo", ThreadUtils.getStackTraceString(e.getStackTrace()));
                            ActionLogInfo.instance().logMetrics("o_bundle_delayLoadInstall_fail",
                                    1.0, metricInfoError);
                        }
                        // Cost is measured in milliseconds and reported in seconds, e.g. 2500 ms
                        // becomes 2.5; runs that took 0 ms send no metric.
                        long cost = System.currentTimeMillis() - start;
                        if (cost > 0) {
                            Map<String, String> metricInfoTime = new HashMap<>();
                            metricInfoTime.put("packageName", bundle.getLocation());
                            metricInfoTime.put("device", Build.BRAND + "-" + Build.MODEL);
                            metricInfoTime.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
                            metricInfoTime.put("type", "lazy");
                            ActionLogInfo.instance().logMetrics("o_optdex_time", (double) cost / (double) 1000, metricInfoTime);
                        }

                        log.log("delayLoadInstalled:" + name, Logger.LogLevel.INFO);
                        // Listeners are told the bundle is loaded on both the success path and the
                        // reinstall path.
                        BundleCore.getInstance().notifyLazyLoadBundleListers(name);
                    } else {
                        log.log("delayLoadInstall:" + name + " has opted", Logger.LogLevel.INFO);
                    }

                }
            } else {
                // A missing bundle is reported as a metric and a log line, not as an exception.
                Map<String, String> metricInfo = new HashMap<>();

                metricInfo.put("error", "bundle is null");
                metricInfo.put("packageName", name);
                ActionLogInfo.instance().logMetrics("o_bundle_delayLoadInstall_fail", 1.0, metricInfo);

                log.log("delayLoadInstall:" + name + " is null", Logger.LogLevel.ERROR);
            }
        } catch (Exception e) {
            log.log(e.getMessage(), Logger.LogLevel.ERROR);
            Map<String, String> metricInfo = new HashMap<>();

            metricInfo.put("error", e.getMessage());
            metricInfo.put("packageName", name);
            metricInfo.put("threadInfo", ThreadUtils.getStackTraceString(e.getStackTrace()));
            ActionLogInfo.instance().logMetrics("o_bundle_delayLoadInstall_fail", 1.0, metricInfo);
        }
    }

    /**
     * Looks in the app's dataDir/lib first and falls back to nativeLibraryDir when that folder is
     * empty or cannot be listed. Dots in the name become underscores, e.g. "a.b.c" yields
     * "liba_b_c.so". Whether the file exists is not checked.
     */
    public static File getBundleEntryFileFromLib(String name) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true, 9142, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (File) patchProxyResult.result;
        }
        File dir = new File(FoundationContextHolder.getApplication().getApplicationInfo().dataDir, "lib");
        if (dir.list() == null || dir.list().length == 0) {
            dir = new File(FoundationContextHolder.getApplication().getApplicationInfo().nativeLibraryDir);
        }
        File file = new File(dir, "lib" + name.replace(".", "_") + ".so");
        return file;
    }

    /**
     * Writes one frame per line, each line ending in a newline, and puts "(empty)" in place of
     * null entries. For example, frames X and Y give "X\nY\n". A null or empty array returns "".
     */
    public static String getStackTraceString(StackTraceElement[] stackTrace) {
        Object[] args = {stackTrace};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[1];
        paramTypes[0] = (StackTraceElement[].class);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(args, null, redirect, true, 9147, paramTypes);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        if (stackTrace == null || stackTrace.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int length = stackTrace.length;
        int i = 0;
        while (i < length) {
            StackTraceElement stackTraceElement = stackTrace[i];
            if (stackTraceElement == null) {
                sb.append("(empty)");
            } else {
                sb.append(stackTraceElement);
            }
            sb.append("\n");
            i++;
        }
        return sb.toString();
    }

    /**
     * True only when the bundle is known to BundleCore and its dex has already been optimized.
     */
    public static boolean isRemotePackageInstall(String name) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true, 9144, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        BundleImpl bundle = (BundleImpl) BundleCore.getInstance().getBundle(name);
        if (bundle == null) {
            return false;
        }
        return bundle.getIsOpt();
    }

    /**
     * Installs the bundle from the file at path, registers its archive with DelegateResources, and
     * then optimizes its dex; this order is the reverse of delayLoadInstall. Any exception,
     * including a null or missing path, results in false with an "o_remote_load_install" metric.
     * In that metric a null path is recorded as "empty".
     */
    public static boolean remoteLoadInstall(String name, String path) {
        Object args[] = {name, path};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[2];
        paramTypes[0] = (String.class);
        paramTypes[1] = (String.class);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(args, null, redirect, true, 9145, paramTypes);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        try {
            BundleImpl bundle = (BundleImpl) BundleCore.getInstance().installBundle(name, new FileInputStream(path));
            DelegateResources.addNewResourcePath(bundle.getArchive().getArchiveFile().getAbsolutePath());

            bundle.optDexFile();
        } catch (Exception e) {

            Map<String, String> metricInfo = new HashMap();


            metricInfo.put("errMsg", e.getMessage());
            metricInfo.put("stacktrace", getStackTraceString(e.getStackTrace()));
            metricInfo.put("packageName", name);
            metricInfo.put("filePath", null == path ? "empty" : path);
            ActionLogInfo.instance().logMetrics("o_remote_load_install", 1.0, metricInfo);

            log.log("remoteLoadInstall fail:" + e.getMessage(), Logger.LogLevel.ERROR);
            return false;
        }
        return true;
    }

    /**
     * A path containing "_rst" anywhere, e.g. "/d/x_rst.zip", is taken as a rollback: only a
     * rollback mark is written on the installed bundle and the file is not read, and a missing
     * bundle still returns true. Any other path replaces the bundle from the file and queues dex
     * optimization through BundleIntentService, so that optimization happens after this method
     * returns. A null path throws at lastIndexOf and ends in false.
     */
    public static boolean remoteLoadUpgrade(String name, String path) {
        Object[] args = {name, path};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[2];
        paramTypes[0] = (String.class);
        paramTypes[1] = (String.class);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(args, null, redirect, true, 9146, paramTypes);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        try {
            if (path.lastIndexOf("_rst") >= 0) {
                log.log("rollback packageName:" + name + ",filePath:" + path, Logger.LogLevel.INFO);
                BundleImpl bundle = (BundleImpl) BundleCore.getInstance().getBundle(name);
                if (bundle != null) {
                    bundle.writeRollbackMark();
                }
            } else {
                BundleCore.getInstance().updateBundle(name, new FileInputStream(path));

                BundleIntentService.startActionBundleOpt(FoundationContextHolder.getContext(), name);
            }
        } catch (Exception e) {
            Map<String, String> metricInfo = new HashMap();


            // e.toString() keeps the exception class in the metric even when its message is null,
            // unlike remoteLoadInstall, which sends getMessage().
            metricInfo.put("errMsg", e.toString());
            metricInfo.put("stacktrace", getStackTraceString(e.getStackTrace()));
            metricInfo.put("packageName", name);
            metricInfo.put("filePath", null == path ? "empty" : path);
            ActionLogInfo.instance().logMetrics("o_remote_load_upgrade", 1.0, metricInfo);

            log.log("remoteLoadUpgrade fail:" + e.getMessage(), Logger.LogLevel.ERROR);
            return false;
        }
        return true;
    }
}
