/*
 * Static entry points that pack caller arguments into the Bundle layout React host screens read,
 * then hand it to QActivityStackManager to open a page or to QReactViewModule to embed one. The
 * startReactActivity overloads funnel into the nine-argument version, filling in defaults at each
 * step. Events from native code to JS are sent through YReactCacheManager to instance managers in
 * the Dirty state, either one matched by hybrid id or all of them. Preloads are queued on
 * QBundlePreLoader and QPltBundlePreLoader, with a non-release throttle warning driven by
 * LAST_PRELOAD_TIME. registerReactPackage needs a QRNConfigure already set on QRNRuntime, which
 * ReactSdk.init does.
 */
package com.lantalio.react;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.react.base.QRNConfigure;
import com.lantalio.react.base.QRNConstant;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.QReactHelper;
import com.lantalio.react.base.QReactHelperCreatCallback;
import com.lantalio.react.base.QReactPreloadCallback;
import com.lantalio.react.base.QReactViewModule;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.bridge.QBundlePreLoader;
import com.lantalio.react.bridge.QPltBundlePreLoader;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.proxy.StatisticsHelper;
import com.lantalio.react.utils.PageNameUtil;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.List;

/**
 * Entry points for starting, preloading and messaging React Native pages.
 */
public class QReactNative {
    public static final int ACTIVITY_CANCLE = 102;
    public static final int ACTIVITY_FAILURE = 101;

    /**
     * Wall-clock milliseconds of the last preload request that checkIfAvailable accepted; it
     * starts at 0, so the first check always passes.
     */
    private static long LAST_PRELOAD_TIME;

    /**
     * Defaults needShowLoading to true.
     */
    public static void startReactActivity(Activity fromActivity, String hybridId, String moduleName, Bundle initialProps) {
        startReactActivity(fromActivity, hybridId, moduleName, initialProps, true);
    }

    /**
     * Passes no JSON props.
     */
    public static void startReactActivity(Activity fromActivity, String hybridId, String moduleName, Bundle initialProps, boolean needShowLoading) {
        startReactActivity(fromActivity, hybridId, moduleName, null, initialProps, needShowLoading);
    }

    /**
     * A requestCode of -1 is forwarded unchanged to the stack manager.
     */
    public static void startReactActivity(Activity fromActivity, String hybridId, String moduleName, @Nullable String jsonInitialProps, @Nullable Bundle initialProps, boolean needShowLoading) {
        startReactActivity(fromActivity, hybridId, moduleName, jsonInitialProps, initialProps, needShowLoading, -1);
    }

    /**
     * Both animation ids default to -1 and are forwarded as they are.
     */
    public static void startReactActivity(Activity fromActivity, String hybridId, String moduleName, @Nullable String jsonInitialProps, @Nullable Bundle initialProps, boolean needShowLoading, int requestCode) {
        startReactActivity(fromActivity, hybridId, moduleName, jsonInitialProps, initialProps, needShowLoading, requestCode, -1, -1);
    }

    /**
     * Builds an outer Bundle with keys hybridid, module, initProps and showLoading, and records a
     * statistics start tag before the launch.
     */
    public static void startReactActivity(Activity fromActivity, String hybridId, String moduleName, @Nullable String jsonInitialProps, @Nullable Bundle initialProps, boolean needShowLoading, int requestCode, int inAnim, int exitAnim) {
        // An empty or null module name falls back to the shared default, so the module assertion
        // below only fails if that default is null.
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = QRNConstant.MODULE_NAME;
        }
        Bundle props;
        // A non-null caller Bundle is used directly, so qJsonInitProps is written into the
        // caller's own object.
        if (initialProps == null) {
            props = new Bundle();
        } else {
            props = initialProps;
        }
        // An empty JSON string is not stored, so qJsonInitProps is absent rather than empty.
        if (!TextUtils.isEmpty(jsonInitialProps)) {
            props.putString("qJsonInitProps", jsonInitialProps);
        }

        // A missing pageName is read as "" and then resolved against the module name, and that
        // same name is what the start tag is keyed on.
        String pageName = props.getString("pageName", "");
        pageName = PageNameUtil.getPageName(pageName, moduleName);
        StatisticsHelper.getInstance().signStartTag(hybridId, pageName);

        Bundle bundle = new Bundle();
        // A null hybridId or fromActivity fails the assertion here, after the statistics tag has
        // already been signed.
        bundle.putString("hybridid", Assertions.assertNotNull(hybridId));
        bundle.putString("module", Assertions.assertNotNull(moduleName));
        bundle.putBundle("initProps", props);
        bundle.putBoolean("showLoading", needShowLoading);
        QActivityStackManager
                .getInstance()
                .startAcitivtyForResult(Assertions.assertNotNull(fromActivity), bundle, requestCode, inAnim, exitAnim);
    }

    /**
     * Rejects a second package of exactly the same runtime class for a hybrid id; the == check
     * compares Class objects, so a subclass counts as a different type.
     */
    public static void registerReactPackage(String hybridId, ReactPackage reactPackage) {
        QRNConfigure configure = QRNRuntime.getInstance().getQRNConfigure();
        // Asserts that a configure object is present on QRNRuntime before reading from it.
        Assertions.assertNotNull(configure, "\u6ce8\u518cReactPackage\u524d\u5fc5\u987b\u8bbe\u7f6eQRNConfigure\u4fe1\u606f");
        List<ReactPackage> packages = configure.getReactPackageByHybridId(Assertions.assertNotNull(hybridId, "hybridId can't be null!"));
		// A null list means nothing is registered for this id yet, so registration goes ahead.
		if (packages != null) {
			for (ReactPackage pkg : packages) {
				if (reactPackage.getClass() == pkg.getClass()) {
					// The duplicate is logged and dropped, so the first registered instance is
					// kept.
					Timber.tag("YRN").w("\u5b58\u5728\u76f8\u540c\u7c7b\u578bPackage, \u672c\u6b21\u6ce8\u518c\u5ffd\u7565. cls=%s", reactPackage.getClass());
					return;
				}
			}
		}
        configure.registerReactPackage(hybridId, reactPackage);
    }

    /**
     * Emits an event to the JS side.
     *
     * @param hybridId   target hybridId; if empty, the event goes to every dirty instance
     * @param eventName  event name
     * @param parameters event parameters
     * @return whether the event was delivered
     */
    public static boolean sendJsBroadCastReceiver(final String hybridId, final String eventName, final WritableMap parameters) {
        // Both eventName and parameters are asserted non-null before either delivery path runs.
        Assertions.assertNotNull(eventName);
        Assertions.assertNotNull(parameters);

        // With a hybrid id, only one instance manager is targeted; without one, every Dirty
        // instance is.
        if (!TextUtils.isEmpty(hybridId)) {  // just one
            ReactInstanceManager reactInstanceManager = YReactCacheManager.getInstance().findReactInstanceManager(new CacheManagerInterface.CacheFilter() {
                @Override
                public boolean hitIt(ReactInstanceManager reactInstanceManager) {
                    // A match needs a core, the Dirty state, and a QRNInfo extension whose hybrid
                    // id equals the target.
                    return reactInstanceManager.hasYCore() &&
                            reactInstanceManager.getYCore().instanceState == YInstanceState.Dirty &&
                            hybridId.equals(reactInstanceManager.getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId);
                }
            });

            // Returns false when no manager matched or its React context is not created yet, so
            // the event is not queued for later.
            if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
                reactInstanceManager.getCurrentReactContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, parameters);

                return true;
            }

            return false;
        }

        // all QRNs or PLTs
        return YReactCacheManager.getInstance().walk(new CacheManagerInterface.CacheFilter() {
            @Override
            public boolean hitIt(ReactInstanceManager reactInstanceManager) {
                return reactInstanceManager.hasYCore() &&
                        reactInstanceManager.getYCore().instanceState == YInstanceState.Dirty;
            }
        }, new CacheManagerInterface.Callback() {
            @Override
            public void apply(ReactInstanceManager reactInstanceManager) {
                if (reactInstanceManager.getCurrentReactContext() == null) {
                    return;
                }
                reactInstanceManager.getCurrentReactContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, parameters);
            }
        });
    }

    /**
     * Creates a ReactHelper and starts it.
     *
     * @param activity                           host activity
     * @param defaultHardwareBackBtnHandler      back button handler
     * @param qReactViewModule                   view module to show
     * @param hybridid                           hybridid
     * @param moduleName                         mainComponentName
     * @param bundle                             initial props
     * @param qReactHelperForActivityCreatCallBack creation callback
     * @return the created helper
     */
    public static QReactHelper createReactHelper(Activity activity, DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler,
                                                 QReactViewModule qReactViewModule, String hybridid, String moduleName,
                                                 Bundle bundle, QReactHelperCreatCallback qReactHelperForActivityCreatCallBack) {
        // doCreate runs right away with a false flag, so the returned helper is already created.
        QReactHelper qReactHelper = new QReactHelper(activity, defaultHardwareBackBtnHandler);
        qReactHelper.doCreate(qReactViewModule, hybridid, moduleName, false, bundle, qReactHelperForActivityCreatCallBack);
        return qReactHelper;
    }

    /**
     * Creates a ViewModule.
     *
     * @param hybridid           hybridid
     * @param moduleName         mainComponentName
     * @param jsonInitialProps   json initial props
     * @param qReactRootViewMode root view to host the module
     * @return the module, or null on invalid input
     */
    public static QReactViewModule createReactModule(String hybridid, String moduleName, String jsonInitialProps, ReactRootView qReactRootViewMode) {
        // Delegates with null scene configs.
        return createReactModule(hybridid, moduleName, jsonInitialProps, null, qReactRootViewMode);
    }

    /**
     * Creates a ViewModule.
     *
     * @param hybridId
     * @param moduleName   mainComponentName
     * @param props        json initial props
     * @param sceneConfigs Navigator scene config
     * @return the module, or null on invalid input
     */
    public static QReactViewModule createReactModule(String hybridId, String moduleName, String props, String sceneConfigs, ReactRootView qReactRootViewMode) {
        // Returns null when either id is empty or no root view is given, without asserting.
        if (TextUtils.isEmpty(hybridId) || TextUtils.isEmpty(moduleName) || qReactRootViewMode == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("hybridid", hybridId);
        bundle.putString("module", moduleName);

        // pageName is set to the module name, and sceneConfigs may be stored as null.
        Bundle bundleProps = new Bundle();
        bundleProps.putString("pageName", moduleName);
        bundleProps.putString("sceneConfigs", sceneConfigs);
        bundle.putBundle("initProps", bundleProps);
        // Here qJsonInitProps sits on the outer bundle, whereas startReactActivity places it
        // inside initProps.
        bundle.putString("qJsonInitProps", props);

        return new QReactViewModule(bundle, qReactRootViewMode);
    }

    /**
     * Returns the version of the given Hybrid package, or -1 if unknown.
     */
    public static int getQPVersion(String hybridId) {
        // Returns -1 in three cases: an empty id, an unknown id, or an exception from
        // HybridManager, which is logged.
        if (TextUtils.isEmpty(hybridId)) {
            return -1;
        }

        try {
            HybridInfo hybridInfo = HybridManager.getInstance().getHybridInfoById(hybridId);
            if (hybridInfo == null) {
                return -1;
            }
            return hybridInfo.version;
        } catch (Exception e) {
            Timber.tag("YRN").e(e);
        }
        return -1;
    }

    /**
     * Defaults fixStatusHeight to true.
     */
    public static void preloadBridge(Application application, String hybridId,
                                     @Nullable QReactPreloadCallback callback) {
		preloadBridge(application, hybridId, true, callback);
    }

	public static void preloadBridge(Application application, String hybridId, boolean fixStatusHeight,
									 @Nullable QReactPreloadCallback callback) {
        // The throttle only warns, so the task below is queued even when the warning fires.
        checkIfAvailable();

	    QBundlePreLoader.PreLoadTask task = new QBundlePreLoader.PreLoadTask();
	    task.setHybridId(hybridId);
		task.setFitSystemWindow(fixStatusHeight);
	    task.setCallback(callback);

	    // Each call adds a new task for the singleton preloader, including repeated calls for the
	    // same hybrid id.
	    QBundlePreLoader.getInstance().addTask(task);
    }

    // Outside release builds, warns when preloads are requested within a second of each other
    private static void checkIfAvailable() {
        if (QGlobalEnv.getInstance().isRelease()) {
            return;
        }

        // Example: last accepted at 10,000 ms and a call at 10,800 gives 800 ≤ 1000, so the toast
        // shows and the timestamp stays put; a call at 11,200 gives 1,200, so the timestamp
        // becomes 11,200.
        if (System.currentTimeMillis() - LAST_PRELOAD_TIME <= 1000 * 1) {
            Toast.makeText(ReactSdk.getApplication(), "\u4e0d\u8981\u9884\u52a0\u8f7d\u7684\u90a3\u4e48\u5feb\u5566\uff01\u8981\u6491\u4e0d\u4f4f\u62c9\uff01\u8bf7\u7b49\u5f85\u4e0a\u6b21 qp \u5305\u52a0\u8f7d\u5b8c\u6bd5\uff01", Toast.LENGTH_LONG).show();
        } else {
            LAST_PRELOAD_TIME = System.currentTimeMillis();
        }
    }

    /**
     * Called on a background thread by ReactSdk.init.
     */
    public static void preloadPLT() {
        QPltBundlePreLoader.getInstance().preLoadPlt();
    }
}
