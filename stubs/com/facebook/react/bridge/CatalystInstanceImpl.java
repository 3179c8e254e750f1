// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

import android.content.res.AssetManager;
import android.util.Log;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.MessageQueueThreadImpl;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import ctrip.crn.instance.CRNInstanceInfo;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge of one React instance. It holds the native modules, the queue threads and the global
 * variables. No JS engine can run on the JVM: scripts are checked and recorded as loaded, and calls to
 * JS modules are logged, not executed.
 */
public class CatalystInstanceImpl implements CatalystInstance {

    private static final String TAG = "ReactNative";

    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final Map<Class<?>, JavaScriptModule> mJSModules = new HashMap<>();
    private final Map<String, String> mGlobalVariables = new HashMap<>();
    private final List<String> mLoadedScripts = new ArrayList<>();
    private final CRNInstanceInfo mCRNInstanceInfo;
    private final JavaScriptContextHolder mJavaScriptContextHolder = new JavaScriptContextHolder(0);
    private ReactQueueConfiguration mReactQueueConfiguration;
    private volatile boolean mDestroyed;
    private String mSourceURL;
    private String mModulePath;
    private boolean mCombineBundleMode;
    private boolean mDidPreloadTask;
    private boolean mPreloadTaskDone;

    public CatalystInstanceImpl(CRNInstanceInfo crnInstanceInfo) {
        mCRNInstanceInfo = crnInstanceInfo;
    }

    /** Adds native modules; a module of a name already held replaces it only if it may override. */
    public void extendNativeModules(Collection<NativeModule> modules) {
        synchronized (mNativeModules) {
            for (NativeModule module : modules) {
                NativeModule existing = mNativeModules.get(module.getName());
                if (existing != null && !module.canOverrideExistingModule()) {
                    throw new IllegalStateException("Native module " + module.getName() + " tried to override " + existing.getClass().getName());
                }
                mNativeModules.put(module.getName(), module);
            }
        }
        for (NativeModule module : modules) {
            module.initialize();
        }
    }

    /**
     * The loadSynchronously flag is ignored here, whereas React Native passes it on to its native
     * script loader.
     */
    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        mSourceURL = assetURL;
        String assetName = assetURL.startsWith("assets://") ? assetURL.substring("assets://".length()) : assetURL;
        try {
            assetManager.open(assetName).close();
        } catch (java.io.IOException e) {
            throw new RuntimeException("Unable to load script from assets: " + assetURL, e);
        }
        mLoadedScripts.add(assetURL);
    }

    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        mSourceURL = sourceURL;
        if (!new File(fileName).exists()) {
            throw new RuntimeException("Unable to load script. File not found: " + fileName);
        }
        mLoadedScripts.add(fileName);
    }

    public void loadScriptFromString(String script, String sourceURL, boolean loadSynchronously) {
        mSourceURL = sourceURL;
        mLoadedScripts.add(sourceURL);
    }

    @Override
    public String getSourceURL() {
        return mSourceURL;
    }

    @Override
    public void setSourceURL(String sourceURL) {
        mSourceURL = sourceURL;
    }

    @Override
    public synchronized ReactQueueConfiguration getReactQueueConfiguration() {
        if (mReactQueueConfiguration == null) {
            final MessageQueueThread uiThread = MessageQueueThreadImpl.create("main");
            final MessageQueueThread nativeModulesThread = MessageQueueThreadImpl.create("native_modules");
            final MessageQueueThread jsThread = MessageQueueThreadImpl.create("js");
            mReactQueueConfiguration = new ReactQueueConfiguration() {
                @Override
                public MessageQueueThread getUIQueueThread() {
                    return uiThread;
                }

                @Override
                public MessageQueueThread getNativeModulesQueueThread() {
                    return nativeModulesThread;
                }

                @Override
                public MessageQueueThread getJSQueueThread() {
                    return jsThread;
                }

                @Override
                public void destroy() {
                    nativeModulesThread.quitSynchronous();
                    jsThread.quitSynchronous();
                }
            };
        }
        return mReactQueueConfiguration;
    }

    @Override
    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        // Invalidates the modules synchronously on the calling thread, whereas React Native hands
        // this work to its native-modules queue thread.
        List<NativeModule> modules;
        synchronized (mNativeModules) {
            modules = new ArrayList<>(mNativeModules.values());
        }
        for (NativeModule module : modules) {
            module.invalidate();
        }
        if (mReactQueueConfiguration != null) {
            mReactQueueConfiguration.destroy();
        }
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        JavaScriptModule module = mJSModules.get(jsInterface);
        if (module == null) {
            module = (JavaScriptModule) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getDeclaringClass() == Object.class) {
                                return method.getName().equals("toString") ? jsInterface.getSimpleName()
                                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : proxy == args[0];
                            }
                            callFunction(jsInterface.getSimpleName(), method.getName(), args);
                            return null;
                        }
                    });
            mJSModules.put(jsInterface, module);
        }
        return (T) module;
    }

    /** A call of a JS module method. There is no JS engine to run it, so it is logged. */
    public void callFunction(String module, String method, Object[] arguments) {
        if (mDestroyed) {
            Log.w(TAG, "Calling JS function after bridge has been destroyed: " + module + "." + method);
            return;
        }
        Log.d(TAG, "JS call " + module + "." + method + (arguments == null ? "()" : Arguments.fromJavaArgs(arguments).toString()));
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return getNativeModule(nativeModuleInterface) != null;
    }

    /**
     * Returns the first held module that is an instance of the given type, in insertion order,
     * whereas React Native looks the module up by the name in the class's ReactModule annotation.
     */
    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        synchronized (mNativeModules) {
            for (NativeModule module : mNativeModules.values()) {
                if (nativeModuleInterface.isInstance(module)) {
                    return (T) module;
                }
            }
        }
        return null;
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
        synchronized (mNativeModules) {
            return mNativeModules.get(moduleName);
        }
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        synchronized (mNativeModules) {
            return new ArrayList<>(mNativeModules.values());
        }
    }

    /**
     * Only records the value in a map, whereas React Native sets it as a global variable in the
     * running JS runtime.
     */
    @Override
    public void setGlobalVariable(String propName, String jsonValue) {
        synchronized (mGlobalVariables) {
            mGlobalVariables.put(propName, jsonValue);
        }
    }

    @Override
    public JavaScriptContextHolder getJavaScriptContextHolder() {
        return mJavaScriptContextHolder;
    }

    @Override
    public CRNInstanceInfo getCRNInstanceInfo() {
        return mCRNInstanceInfo;
    }

    @Override
    public String getModulePath() {
        return mModulePath;
    }

    public void setModulePath(String modulePath) {
        mModulePath = modulePath;
    }

    @Override
    public boolean isCombineBundleMode() {
        return mCombineBundleMode;
    }

    public void setCombineBundleMode(boolean combineBundleMode) {
        mCombineBundleMode = combineBundleMode;
    }

    /** Whether JS started a preload task (JS tells native; with no JS engine none starts). */
    @Override
    public boolean isDidPreloadTask() {
        return mDidPreloadTask;
    }

    @Override
    public boolean isPreloadTaskDone() {
        return mPreloadTaskDone;
    }
}
