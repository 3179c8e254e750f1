package ctrip.android.reactnative.manager;

import android.util.DisplayMetrics;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.preloadv2.CRNBaseFragmentV2;
import ctrip.android.reactnative.preloadv2.CRNInstanceManagerV2;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.instance.CRNInstanceState;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry points of the CRN runtime for pages and app start: preloads the common instance and
 * business packages, tracks which CRN pages are open, retains instances for pages, sends device
 * events to JS, and removes a business package whose bundle failed fatally.
 */
public class CRNInstanceManager {

    private static final String TAG = "CRNInstanceManager";
    private static final String COMMON_PRODUCT_NAME = "rn_common";

    /** Whether the React Native native libraries have been initialised. */
    public static volatile boolean SO_LOADER_INITED = false;

    /** Open CRN pages per product. */
    private static final Map<String, Integer> sOpenPages = new HashMap<>();

    /** Initialises the native libraries and prepares a ready common instance in the background. */
    public static void preLoadCRNCommon() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!SO_LOADER_INITED) {
                        ReactInstanceManager.initializeSoLoaderIfNecessary(FoundationContextHolder.getContext());
                        SO_LOADER_INITED = true;
                    }
                    CRNInstanceManagerV2.getInstance().preloadCommonReadyReactInstance(null);
                } catch (Throwable e) {
                    LogUtil.e(TAG, "preLoadCRNCommon failed", e);
                }
            }
        });
    }

    /** Installs the business package of a URL in the background, so its page opens faster. */
    public static void preloadReactInstanceBusiness(final CRNURL crnurl) {
        if (crnurl == null || crnurl.getRnSourceType() == CRNURL.SourceType.Online) {
            return;
        }
        final String productName = crnurl.getProductName();
        if (productName.isEmpty()) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                PackageInstallManager.installPackageForProduct(productName);
            }
        });
    }

    /** Installs the common package when it is missing, or always with {@code force}. */
    public static void checkAndInstallCommonJS(boolean force) {
        if (force || !FileUtil.isFileExistPlus(CRNURL.COMMON_BUNDLE_PATH)) {
            PackageInstallManager.installPackageForProduct(COMMON_PRODUCT_NAME);
        }
    }

    /** Reinstalls the common package in the background (performance test), then runs the callback on the UI thread. */
    public static void fetchAndReplacePerformRNCommon(final Runnable callback) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                checkAndInstallCommonJS(true);
                if (callback != null) {
                    ThreadUtils.runOnUiThread(callback);
                }
            }
        });
    }

    /** Whether the instance has loaded and is usable: ready or in use, with a live bridge. */
    public static boolean isReactInstanceReady(ReactInstanceManager instanceManager) {
        if (instanceManager == null || instanceManager.isReactInstanceDestroyed()) {
            return false;
        }
        CRNInstanceInfo info = instanceManager.getCRNInstanceInfo();
        return info != null && (info.instanceState == CRNInstanceState.Ready || info.instanceState == CRNInstanceState.Dirty)
                && instanceManager.getCatalystInstance() != null && instanceManager.getCurrentReactContext() != null;
    }

    /** Sends a device event to JS; false when the instance has no context yet or the emit fails. */
    public static boolean emitDeviceEventMessage(ReactInstanceManager reactInstanceManager, String eventName, WritableMap params) {
        if (reactInstanceManager == null || reactInstanceManager.getCRNInstanceInfo() == null
                || reactInstanceManager.getCatalystInstance() == null
                || reactInstanceManager.getCurrentReactContext() == null) {
            return false;
        }
        try {
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends a device event to the JS of a CRN page's instance. */
    public static boolean emitDeviceEventMessage(CRNBaseFragmentV2 fragment, String eventName, WritableMap params) {
        return fragment != null && emitDeviceEventMessage(fragment.getReactInstanceManager(), eventName, params);
    }

    /** Tells JS the instance is ready for its page, with the time the page's view was created. */
    public static boolean emitReactInstanceReadyMessage(ReactInstanceManager reactInstanceManager, long createViewTime) {
        WritableMap params = Arguments.createMap();
        params.putDouble("createViewTime", createViewTime);
        CRNInstanceInfo info = reactInstanceManager == null ? null : reactInstanceManager.getCRNInstanceInfo();
        if (info != null && info.instanceID != null) {
            params.putString("instanceID", info.instanceID);
        }
        return emitDeviceEventMessage(reactInstanceManager, "CRNInstanceReady", params);
    }

    /** Tells JS the window dimensions changed, as React Native's didUpdateDimensions event. */
    public static boolean emitDimensionChangeMessage(DisplayMetrics displayMetrics, ReactInstanceManager reactInstanceManager) {
        if (displayMetrics == null) {
            return false;
        }
        WritableMap window = Arguments.createMap();
        window.putInt("width", displayMetrics.widthPixels);
        window.putInt("height", displayMetrics.heightPixels);
        window.putDouble("scale", displayMetrics.density);
        window.putDouble("fontScale", displayMetrics.scaledDensity / displayMetrics.density);
        window.putDouble("densityDpi", displayMetrics.densityDpi);
        WritableMap dimensions = Arguments.createMap();
        dimensions.putMap("windowPhysicalPixels", window);
        return emitDeviceEventMessage(reactInstanceManager, "didUpdateDimensions", dimensions);
    }

    /** A page starts to show the instance. */
    public static void increaseReactInstanceRetainCount(ReactInstanceManager reactInstanceManager) {
        CRNInstanceCacheManager.retainReactInstance(reactInstanceManager);
    }

    /** A CRN page of the URL's product is entered; the instance is marked in use. */
    public static void enterCRNPage(ReactInstanceManager reactInstanceManager, CRNURL crnurl) {
        if (crnurl == null) {
            return;
        }
        String productName = crnurl.getProductName();
        synchronized (sOpenPages) {
            Integer count = sOpenPages.get(productName);
            sOpenPages.put(productName, count == null ? 1 : count + 1);
        }
        CRNInstanceInfo info = reactInstanceManager == null ? null : reactInstanceManager.getCRNInstanceInfo();
        if (info != null) {
            info.usedTimestamp = System.currentTimeMillis();
            if (info.instanceState == CRNInstanceState.Ready) {
                info.instanceState = CRNInstanceState.Dirty;
            }
        }
    }

    /**
     * A CRN page is left. Only a page that was really entered is counted off; {@code fromRestart}
     * is a leave because the page restarts, which does not count.
     */
    public static void exitCRNPage(ReactInstanceManager reactInstanceManager, CRNURL crnurl, boolean realEntered, boolean fromRestart) {
        if (crnurl == null || !realEntered || fromRestart) {
            return;
        }
        String productName = crnurl.getProductName();
        synchronized (sOpenPages) {
            Integer count = sOpenPages.get(productName);
            if (count == null || count <= 1) {
                sOpenPages.remove(productName);
            } else {
                sOpenPages.put(productName, count - 1);
            }
        }
    }

    /** Whether a CRN page of the product is open; with a null product, whether any is. */
    public static boolean hasCRNPage(String productName) {
        synchronized (sOpenPages) {
            return productName == null ? !sOpenPages.isEmpty() : sOpenPages.containsKey(productName);
        }
    }

    /**
     * After a fatal native error while loading a business bundle: the instance is marked errored and
     * the product's work directory deleted, so the package is installed again next time.
     */
    public static void deleteBusinessWorkDirWhenFatalError(String reason, String productName, ReactInstanceManager reactInstanceManager) {
        if (reactInstanceManager != null && reactInstanceManager.getCRNInstanceInfo() != null) {
            reactInstanceManager.getCRNInstanceInfo().instanceState = CRNInstanceState.Error;
        }
        if (productName == null || productName.isEmpty() || COMMON_PRODUCT_NAME.equalsIgnoreCase(productName)) {
            return;
        }
        LogUtil.e(TAG, "delete work dir of " + productName + " for " + reason);
        FileUtil.delDir(CRNURL.getRNBundleWorkPathByModuleName(productName));
    }

    /**
     * After a JS error: when the error shows the bundle itself is broken (a syntax error or a
     * module missing from it), the product's work directory is deleted like after a fatal error.
     */
    public static void deleteDirWhenError(String errorMessage, String productName, ReactInstanceManager reactInstanceManager) {
        if (errorMessage == null) {
            return;
        }
        if (errorMessage.contains("SyntaxError") || errorMessage.contains("Requiring unknown module")) {
            deleteBusinessWorkDirWhenFatalError("js-error:" + errorMessage, productName, reactInstanceManager);
        }
    }
}
