/*
 * Runs the one-time startup of the React Native runtime: resources, global environment, logging,
 * native libraries, Fresco, then the resource-URI and image helpers, in that order. A static flag
 * limits init to one run per process, and it is set before any step, so a failed run is not
 * retried. The legacy overload packs loose identifiers into an anonymous IEnv before delegating.
 * With native debug on outside a release environment, a log delegator and Timber trees are
 * configured from stored LocalLogSettings. The library loader retries and reports failures through
 * a configured callback.
 */
package com.lantalio.react.base;

import android.app.Application;
import android.os.Build;

import com.facebook.soloader.SoLoader;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.react.deprecated.FrescoInit;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.devsupport.log.LocalLogSettings;
import com.lantalio.react.devsupport.log.LogFilter;
import com.lantalio.react.devsupport.log.QTimberTreeFactory;
import com.lantalio.react.devsupport.log.ReactLogManager;
import com.lantalio.react.env.EnvType;
import com.lantalio.react.env.IEnv;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.utils.SoFileAnalyzer;
import com.cyvabex.core.base.YLogCenter;
import com.cyvabex.core.base.YReactImageHelper;
import com.cyvabex.core.base.YResourceUriHelper;
import com.cyvabex.core.log.Timber;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

@Deprecated
public class ReactInit {
    /**
     * Number of attempts loadLibrary makes before reporting a failure.
     */
    public static final int SO_RETRY_TIME = 2;
    private static ReactInit reactInit = new ReactInit();
    public static ReactInit getInstance() {
        return reactInit;
    }
    /**
     * tryLoadLibrary loads these in this order; the same names go to SoFileAnalyzer when loading
     * fails.
     */
    private static String[] soFileNames = {"glog", "folly_json", "fb", "jsc", "reactnativejni"};

    /**
     * Static, so every caller shares it; init sets it before doing any work.
     */
    private static boolean inited;
    
    @Deprecated
    public synchronized void init(Application application, String pid, String vid, String uid, String gid, String cid, String mac, String sid, String scheme, QGlobalEnv.QEnvironment environment) {
        EnvType envType = QGlobalEnv.convertEnvType(environment);
        // The legacy environment is converted to an EnvType, and the user id is passed as null.
        init(application, getCompatEnvIterface(pid, vid, uid, gid, cid, mac, sid, scheme, envType, null));
    }

    private IEnv getCompatEnvIterface(final String pid, final String vid, final String uid, final String gid,
                                      final String cid, final String mac, final String sid, final String scheme,
                                      final EnvType type, final String userId) {
        return new IEnv() {
            @Override
            public String getPid() {
                return pid;
            }

            @Override
            public String getUUid() {
                return "";
            }

            @Override
            public String getVid() {
                return vid;
            }

            @Override
            public String getUid() {
                return uid;
            }

            @Override
            public String getGid() {
                return gid;
            }

            @Override
            public String getCid() {
                return cid;
            }

            @Override
            public String getMac() {
                return mac;
            }

            @Override
            public String getSid() {
                return sid;
            }

            @Override
            public String getScheme() {
                return scheme;
            }

            @Override
            public EnvType getType() {
                return type;
            }

            @Override
            public String getUserId() {
                return userId;
            }
        };
    }

    public void init(Application application, IEnv env) {
        if (inited) {
            return;
        }
        // Because the flag is set first, a later call returns even if this run threw.
        inited = true;
        try {
            //firstly init resourcehelper
            HyResInitializer.getInstance(application);
            //secondly init env
            QGlobalEnv.getInstance().init(application, env);
            // Reads flags from QGlobalEnv, so it runs after the environment is initialised.
            initEnvAndJSBundleConfigure();
            try {
                // An IOException from SoLoader is swallowed and startup continues.
                SoLoader.init(application, 8);
            } catch (IOException ignored){
                // ignored
            }
            FrescoInit.init(application);

            initResourceUriHelper();
            initImageHelper();
        } catch (SoLoader.WrongAbiError error) {
            Timber.tag("YRN").e(error);
        }
    }

    private void initImageHelper() {
        YReactImageHelper instance = YReactImageHelper.getInstance();
        // An executor installed earlier is kept; ReactImageHelper is only the default.
        if(instance.hasExecutor()) {
            return;
        }
        instance.init(new ReactImageHelper());
    }

    private void initResourceUriHelper() {
        YResourceUriHelper.Executor executor = QRNRuntime.getInstance().getQRNConfigure().getResourceUriHelper();
        // Falls back to CommonResourceUriHelper when the runtime configure supplies none.
        if(executor == null) {
            executor = new CommonResourceUriHelper();
        }
        YResourceUriHelper.getInstance().init(executor);
    }

    public void initEnvAndJSBundleConfigure() {
        if (QGlobalEnv.getInstance().isNativeDebug()) {
            initLogSettings();
        } else {
            // Outside native debug, the stored hybrid id list is reset to empty.
            ReactSharedPreferenceUtil.saveHybridIdList(Collections.EMPTY_LIST);
        }
    }

    private void initLogSettings() {
        // Log routing is never set up in a release environment.
        if(QGlobalEnv.getInstance().isRelease()) {
            return;
        }
        // Timer messages and bridge calls in both directions are logged to Timber under the TIMER,
        // NATIVE->JS and JS->NATIVE tags.
        YLogCenter.newDelegator(new YLogCenter.Delegator() {
            @Override
            public void logTimerMessage(String format, Object... args) {
                Timber.tag("TIMER").i(format, args);
            }

            @Override
            public void logNativeToJs(Object... args) {
                Timber.tag("NATIVE->JS").i("C++回调相关参数: %s", Arrays.toString(args));
            }

            @Override
            public void logNativeToJs(Method method, Object... args) {
                Timber.tag("NATIVE->JS").i("方法名: %s, 参数: %s", method.getName(), Arrays.toString(args));
            }

            @Override
            public void logJsToNative(Method method, Object... args) {
                Timber.tag("JS->NATIVE").i("方法名: %s, 参数: %s", method.getName(), Arrays.toString(args));
            }
        });
        LocalLogSettings localLogSettings = ReactSharedPreferenceUtil.getLogSettingModule();
        // Missing settings, or settings without a filter, are replaced by defaults and written
        // back, so later runs read a complete object.
        if (localLogSettings == null) {
            localLogSettings = new LocalLogSettings();
            localLogSettings.setLogFilter(new LogFilter());
            ReactSharedPreferenceUtil.saveLocalLogSettings(localLogSettings);
        }
        if (localLogSettings.getLogFilter() == null) {
            localLogSettings.setLogFilter(new LogFilter());
            ReactSharedPreferenceUtil.saveLocalLogSettings(localLogSettings);
        }
        ReactLogManager.getInstance().apply(localLogSettings.getLogFilter());
        // Server logging sets the URL, starts a trace tagged with the device name and plants one
        // tree; printing for the IDE plants another, and both may be active.
        if (localLogSettings.isCanSendLogForServer()) {
            ReactLogManager.getInstance().setServerUrl(localLogSettings.getUrl());
            ReactLogManager.getInstance().startTrace(Build.DEVICE);
            Timber.plant(QTimberTreeFactory.buyTree(2));
        }
        if (localLogSettings.isCanPrintLogForAS()) {
            Timber.plant(QTimberTreeFactory.buyTree(1));
        }
    }

    private void loadLibrary(Application application) {
        Pair<Boolean, Throwable> pair = null;
        int i = 0;
        // The post-increment runs the body for i = 1 and i = 2, so there are at most SO_RETRY_TIME
        // attempts, stopping early on success.
        while (i ++ < SO_RETRY_TIME) {
            Timber.tag("YRN").d("正在第%s次尝试加载RN库...", i);
            pair = tryLoadLibrary();
            if (pair.loaded) {
                break;
            }
        }

        // On failure, the analyzer's report becomes the message, chained to the last load error
        // when there was one.
        if (pair == null || !pair.loaded) {
            String info = SoFileAnalyzer.analyze(application, soFileNames);
            Timber.tag("YRN").w("加载RN库失败，相关so信息如下: %s", info);
            reportLoadSoFileError(pair != null && pair.error != null ? new Throwable(info, pair.error):new Throwable(info));// 上报
        }
    }

    private void reportLoadSoFileError(Throwable throwable) {
        Timber.tag("YRN").e(throwable);
        // The error is logged first, then handed to the host's callback if the configure provides
        // one.
        QRNConfigure.ErrorCallback errorCallback = QRNRuntime.getInstance().getQRNConfigure().getSoLoadErrorCallback();
        if(errorCallback != null) {
            errorCallback.onError(throwable);
        }
    }

    private Pair<Boolean, Throwable> tryLoadLibrary() {
        try {
            // Loads each library in order; the first throw abandons the rest and is returned as
            // the error.
            for (String name : soFileNames) {
                SoLoader.loadLibrary(name);
            }
            return new Pair<>(true, null);
        } catch (Throwable e) {
            return new Pair<>(false, e);
        }
    }

    /**
     * Holds one load result: whether all libraries loaded and, if not, what was thrown.
     */
    private static class Pair<A, B> {
        A loaded;
        B error;
        public Pair(A a, B b) {
            loaded = a;
            error = b;
        }
    }
}
