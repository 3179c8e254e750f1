/*
 * When a crash report is about to be written, checks whether the throwable passed through React or
 * core code and, if so, attaches the foreground hybrid's id, version and MD5 to the ACRA report as
 * custom data. add filters the throwable. processExceptionBeforeWrite then resolves the id through
 * findForegroundBiz and looks up its metadata in HybridManager. Nothing is attached when no cached
 * manager passes the foreground filter.
 */
package com.lantalio.react.atom.exception;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.react.base.QRNInfo;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import org.acra.ACRA;
import org.acra.BeforeWriteCrashAdder;

public class ReactBeforeWriteCrashAdder implements BeforeWriteCrashAdder {

    private static final String TAG = "ReactBeforeWriteCrashAdder";

    /**
     * we care this exception
     */
    private static final String[] CARE_PACKAGES = {"com.lantalio.react", "com.cyvabex.core", "com.facebook.react"};

    @Override
    public void add(Context context, Throwable throwable) {
        if (shouldCareThisException(throwable)) {
            Timber.tag(TAG).d("QRN occurs an exception and cache it!");
            processExceptionBeforeWrite();
        }
    }

    /**
     * Returns true as soon as any frame's class name starts with one of CARE_PACKAGES. This is a
     * plain prefix test, so a frame in com.facebook.react.bridge matches. An empty stack trace
     * yields false.
     */
    private boolean shouldCareThisException(Throwable throwable) {
        for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
            for (String care_package : CARE_PACKAGES) {
                if (stackTraceElement.getClassName().startsWith(care_package)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void processExceptionBeforeWrite() {
        String hybridId = findForegroundBiz();
        if (TextUtils.isEmpty(hybridId)) return;
        // The platform-suffixed entry wins. For id "flight", "flight_android" is looked up first;
        // if it is found, both the metadata and the reported HybridId use the suffixed name.
        // Otherwise the bare "flight" entry is tried.
        String androidHybridId = hybridId + "_android";
        HybridInfo hybridInfo = HybridManager.getInstance().getHybridInfoById(androidHybridId);
        if (hybridInfo == null) {
            hybridInfo = HybridManager.getInstance().getHybridInfoById(hybridId);
        } else {
            hybridId = androidHybridId;
        }
        if (hybridInfo != null) {
            ACRA.getErrorReporter().putCustomData("QPVersion", Integer.toString(hybridInfo.version));
            ACRA.getErrorReporter().putCustomData("QPMd5", hybridInfo.getMd5());
        }

        // HybridId is put even when neither lookup found info, so the report then carries the id
        // without QPVersion or QPMd5.
        ACRA.getErrorReporter().putCustomData("HybridId", hybridId);
    }

    private String findForegroundBiz() {
        // 1.find the bizId in the foreground by resume state and its reactInstanceManager is Dirty
        ReactInstanceManager reactInstanceManager = YReactCacheManager.getInstance().findReactInstanceManager(new CacheManagerInterface.CacheFilter() {
            @Override
            public boolean hitIt(ReactInstanceManager reactInstanceManager) {
                return reactInstanceManager.getLifecycleState() == LifecycleState.RESUMED
                        && reactInstanceManager.hasYCore()
                        && reactInstanceManager.getYCore().instanceState == YInstanceState.Dirty;
            }
        });
        if (reactInstanceManager == null) {
            return null;
        }

        // Uses the manager the filter accepted. A null result here makes
        // processExceptionBeforeWrite return before anything is put into the report.
        return reactInstanceManager.getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId;
    }
}
