/*
 * Decides whether a Throwable should be filtered, most likely from crash reporting. getInstance
 * returns one lazily created HealthChecker. check(Context) scans installed packages and sets a
 * flag that needFilter reads later, so check must run first for the Xposed stack-trace test to
 * apply. needFilter then hands off to localFiter only in the product environment. localFiter
 * matches two exact messages, one of them limited by a counter persisted per app inner version
 * code.
 */
package ctrip.android.bundle.framework;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HealthChecker {
    /**
     * Each method first passes its arguments to PatchProxy.proxy with this field, and if the
     * result isSupported, that result is returned instead of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile HealthChecker instance;
    /**
     * Compared by exact equality against each installed package name in check.
     */
    private List<String> dangerousPKG = new ArrayList();
    /**
     * Only check sets this, and nothing resets it to false.
     */
    private boolean isInstallXposed = false;
    private static final int MAXCOUNT = 2;
    /**
     * In-memory copy of the persisted counter; a value below 1 makes localFiter reload it from
     * SharedPreferences.
     */
    private int localCount = 0;

    private HealthChecker() {
        this.dangerousPKG.add("de.robv.android.xposed.installer");
        this.dangerousPKG.add("de.robv.android.xposed");
    }

    public static synchronized HealthChecker getInstance() {
        synchronized (HealthChecker.class) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9174, new Class[0]);
            if (proxy.isSupported) {
                return (HealthChecker) proxy.result;
            }
            if (instance == null) {
                instance = new HealthChecker();
            }
            return instance;
        }
    }

    /**
     * Returns false for a null throwable or message, and true only for the two exact message
     * strings below.
     */
    private boolean localFiter(Throwable throwable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 9177, new Class[]{Throwable.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (throwable == null || throwable.getMessage() == null) {
            return false;
        }
        if (throwable.getMessage().equals("ctrip.android.pushsdkv2.receiver.HWPushRecevier")) {
            return true;
        }
        if (throwable.getMessage().equals("android.content.res.Resources$NotFoundException")) {
            // The counter is persisted per app version so this error is only filtered a limited number of times
            if (this.localCount < 1) {
                // Starting from a stored 0, the first two matching calls give 0→1 and 1→2 and
                // return true; a third finds 2 and returns false, also after a restart.
                this.localCount = ((Integer) SharedPreferenceUtil.get(FoundationContextHolder.context, "bundle_health_check_" + AppInfoConfig.getAppInnerVersionCode(), 0)).intValue();
            }
            int count = this.localCount;
            if (count < 2) {
                this.localCount = count + 1;
                SharedPreferenceUtil.put(FoundationContextHolder.context, "bundle_health_check_" + AppInfoConfig.getAppInnerVersionCode(), Integer.valueOf(this.localCount));
                return true;
            }
        }
        return false;
    }

    public void check(Context context) {
        PackageInfo packageInfo;
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 9175, new Class[]{Context.class}).isSupported) {
            return;
        }
        try {
            // Any exception here is swallowed, which leaves isInstallXposed unchanged.
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
            if (installedPackages != null) {
                Iterator<PackageInfo> iterator = installedPackages.iterator();
                // Stops at the first installed package found in dangerousPKG; if there is none, it
                // returns without setting the flag.
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    packageInfo = iterator.next();
                } while (!this.dangerousPKG.contains(packageInfo.packageName));
                this.isInstallXposed = true;
            }
        } catch (Exception ignored) {
        }
    }

    public boolean needFilter(Throwable throwable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 9176, new Class[]{Throwable.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            // A null throwable throws here only when the flag is set, and the catch turns that
            // into false.
            if (this.isInstallXposed) {
                StackTraceElement[] stackTrace = throwable.getStackTrace();
                if (stackTrace != null) {
                    for (StackTraceElement stackTraceElement : stackTrace) {
                        if (stackTraceElement.toString().contains("de.robv.android.xposed.XposedBridge.main")) {
                            return true;
                        }
                    }
                }
            }
            // Outside the product environment, only the Xposed stack-frame check can return true.
            if (Env.isProductEnv()) {
                return localFiter(throwable);
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }
}
