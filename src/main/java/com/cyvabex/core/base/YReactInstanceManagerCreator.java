/*
 * Builds a React Native ReactInstanceManager from options gathered by a fluent Builder, or reuses
 * a preloaded cached one. Builder.create() passes the builder to
 * createOrUseCachedReactInstanceManager, which first asks YReactCacheManager for a preloaded
 * instance when tryUsePltCache() was called. A hit is re-bound to the new listeners and reported
 * as loaded at once. A miss builds a fresh manager on the UI thread and starts loading its
 * context. In both paths processYCore builds or refreshes the YCore that carries the listeners,
 * and the caller learns of the outcome only through YLoadContextListener.
 */
package com.cyvabex.core.base;

import android.app.Application;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.JSCConfig;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSCJavaScriptExecutor;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.ArrayList;
import java.util.List;

public final class YReactInstanceManagerCreator {

    public static Builder newBuilder(){
        return new Builder();
    }

    /**
     * Setters only store values and nothing is checked until create(); the creation code then
     * reads these fields directly and may append to reactPackages, so a builder is meant to be
     * used for one create() call.
     */
    public static final class Builder{

        private Application app;

        private JSBundleLoader jsBundleLoader;

        /**
         * Stays null until the first addPackage call and keeps insertion order.
         */
        private List<ReactPackage> reactPackages;

        /**
         * On a cache hit these packages are registered on the reused manager; on a miss they are
         * appended to reactPackages before building.
         */
        private List<ReactPackage> additonPkgs;

        private YErrorReportListener errorReportListener;

        private YPerformenceReportListener performenceReportListener;

        private YLoadContextListener loadContextListener;

        private YRootViewListener rootViewListener;

        private YDevSupportInterface devSupportInterface;

        private boolean useDeveloperSupport;

        private YPatch patch;

        private CacheManagerInterface.CacheFilter cacheFilter;

        private JavaScriptExecutor.Factory jsExecutorFactory;

        /**
         * Stays false unless tryUsePltCache() is called, so the cache is bypassed by default.
         */
        private boolean tryUseCache = false;

        private Builder(){

        }

        public Builder app(Application app){
            this.app = app;
            return this;
        }

        public Builder jsBundlerLoader(JSBundleLoader jsBundleLoader){
            this.jsBundleLoader = jsBundleLoader;
            return this;
        }

        public Builder addPackage(ReactPackage rp){
            if(reactPackages == null){
                reactPackages = new ArrayList<>();
            }
            reactPackages.add(rp);
            return this;
        }

        public Builder additionPackage(ReactPackage rp){
            if(additonPkgs == null){
                additonPkgs = new ArrayList<>();
            }
            additonPkgs.add(rp);
            return this;
        }

        public Builder errorReportListener(YErrorReportListener errorReportListener){
            this.errorReportListener = errorReportListener;
            return this;
        }

        public Builder performenceReportListener(YPerformenceReportListener performenceReportListener){
            this.performenceReportListener = performenceReportListener;
            return this;
        }

        public Builder loadContextListener(YLoadContextListener loadContextListener){
            this.loadContextListener = loadContextListener;
            return this;
        }

        public Builder rootViewListener(YRootViewListener rootViewListener){
            this.rootViewListener = rootViewListener;
            return this;
        }

        public Builder devSupportInterface(YDevSupportInterface devSupportInterface){
            this.devSupportInterface = devSupportInterface;
            return this;
        }

        public Builder useDeveloperSupport(boolean useDeveloperSupport){
            this.useDeveloperSupport = useDeveloperSupport;
            return this;
        }

        public Builder patch(YPatch patch){
            this.patch = patch;
            return this;
        }

        public Builder cacheFilter(CacheManagerInterface.CacheFilter cacheFilter){
            this.cacheFilter = cacheFilter;
            return this;
        }

        public Builder jsExecutorFactory(JavaScriptExecutor.Factory jsExecutorFactory){
            this.jsExecutorFactory = jsExecutorFactory;
            return this;
        }

        public Builder tryUsePltCache(){
            tryUseCache = true;
            return this;
        }

        /**
         * Returns nothing: the manager, or an error, reaches the caller only through
         * loadContextListener, and on a miss possibly after this call returns.
         */
        public void create(){
            createOrUseCachedReactInstanceManager(this);
        }

    }

    private static void createOrUseCachedReactInstanceManager(final Builder builder){
        // Both paths call loadContextListener without a null check, so it is required along with
        // app.
        Assertions.assertNotNull(builder.app, "Create reactInstanceManager but application is null.");
        Assertions.assertNotNull(builder.loadContextListener, "Create loadContextListener but jsBundleLoader is null.");

        ReactInstanceManager reactInstanceManager = null;

        /**
         * 上一次缓存的实例，用于加载通用框架Js，预加载模式
         */
        if(builder.tryUseCache) {
            // Returns null when the cache holds no preloaded instance, which sends control to
            // createInstanceManager.
            reactInstanceManager = YReactCacheManager.getInstance().getPreLoadPltManager();
        }

        if(reactInstanceManager != null){
            useCachePltInstanceManager(builder, reactInstanceManager);
        }else{
            createInstanceManager(builder);
        }
    }

    /**
     * 使用预加载Js实例的情况
     * 1. 更新最后使用时间
     * 2. 重新注册加载监听
     * 3. 通知监听方加载Js成功
     * @param builder 创建参数
     * @param reactInstanceManager 缓存池找到的复用实例
     */
    private static void useCachePltInstanceManager(final Builder builder, final ReactInstanceManager reactInstanceManager) {
        Timber.tag("YRN").d("从内存中找到已缓存框架Js的ReactInstanceManager，上次使用时间: %s", reactInstanceManager.getYCore().lastUsedTime);
        // The cached YCore object is kept, but every listener field is overwritten with this
        // builder's values and lastUsedTime is refreshed.
        reactInstanceManager.setYCore(processYCore(reactInstanceManager.getYCore(), builder.errorReportListener,
                builder.performenceReportListener, builder.loadContextListener,
                builder.rootViewListener, builder.devSupportInterface, builder.patch));

        // The listener sees the YCore before the packages are registered and before success is
        // reported, the same order as in the new-instance path.
        builder.loadContextListener.onYCoreCreated(reactInstanceManager.getYCore());
        reactInstanceManager.registerAdditionalPackages(builder.additonPkgs);
        YReactCacheManager.getInstance().cacheReactInstanceManager(reactInstanceManager);
        // Success is reported synchronously and straight to the builder's listener rather than the
        // wrapper on the core; lastUsedTime was already refreshed by processYCore.
        builder.loadContextListener.onLoadContextSuccess(reactInstanceManager);
    }

    /**
     * 创建新的ReactInstance实例
     */
    private static void createInstanceManager(final Builder builder) {
        // jsBundleLoader is checked only here because the cached path never loads a bundle.
        Assertions.assertNotNull(builder.jsBundleLoader, "Create reactInstanceManager but jsBundleLoader is null.");

        final YCore core = processYCore(null, builder.errorReportListener, builder.performenceReportListener,
                builder.loadContextListener, builder.rootViewListener, builder.devSupportInterface, builder.patch);
        builder.loadContextListener.onYCoreCreated(core);

        // Example: addPackage(A) then additionPackage(B) leaves reactPackages as [A, B], which
        // newReactInstanceManager adds after MainReactPackage.
        if(builder.additonPkgs != null && builder.additonPkgs.size() > 0){
            if(builder.reactPackages == null){
                builder.reactPackages = new ArrayList<>();
            }
            builder.reactPackages.addAll(builder.additonPkgs);
        }

        final JavaScriptExecutor.Factory factory;
        if(builder.jsExecutorFactory != null){
            factory = builder.jsExecutorFactory;
        }else{
            // Without a supplied factory, a JSC executor is used with the empty JSC config map.
            factory = new JSCJavaScriptExecutor.Factory(JSCConfig.EMPTY.getConfigMap());
        }

        // The manager is built on the UI thread; from another thread the work is posted, so
        // create() returns before the manager exists.
        if (UiThreadUtil.isOnUiThread()) {
            createManagerInternal(core, factory, builder);
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createManagerInternal(core, factory, builder);
                }
            });
        }
    }

    private static void createManagerInternal(final YCore core, final JavaScriptExecutor.Factory factory, final Builder builder){
        ReactInstanceManager reactInstanceManager = newReactInstanceManager(core, builder.app, builder.reactPackages, builder.useDeveloperSupport);
        reactInstanceManager.createReactContextInBackground(factory, builder.jsBundleLoader);
    }

    private static ReactInstanceManager newReactInstanceManager(YCore core, Application application, List<ReactPackage> reactPackages, boolean useDeveloperSupport){
        // Bundle asset name, main module name and initial BEFORE_CREATE state are fixed here, and
        // MainReactPackage is always added first.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(application)
                .setYCore(core)
                .setBundleAssetName("index.android.bundle")
                .setJSMainModuleName("index")
                .setUseDeveloperSupport(useDeveloperSupport)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .addPackage(new MainReactPackage());

        // Caller packages follow MainReactPackage in list order; a null or empty list yields a
        // manager with only MainReactPackage.
        if(reactPackages != null && !reactPackages.isEmpty()){
            for (ReactPackage rp : reactPackages){
                builder.addPackage(rp);
            }
        }

        return builder.build();
    }

    private static YCore processYCore(YCore core, final YErrorReportListener errorReportListener,
                                                         final YPerformenceReportListener performenceReportListener,
                                                         final YLoadContextListener loadContextListener,
                                                         final YRootViewListener rootViewListener,
                                                         final YDevSupportInterface devSupportInterface,
                                                         final YPatch yPatch){
        // A null core means a new instance; a passed-in core is updated in place, so its other
        // fields survive.
        if(core == null){
            core = new YCore();
        }
        // These fields are assigned even when the argument is null, clearing whatever a reused
        // core held.
        core.errorReportListener = errorReportListener;
        core.performenceReportListener = performenceReportListener;
        core.rootViewListener = rootViewListener;
        core.devSupportInterface = devSupportInterface;
        core.yPatch = yPatch;
        core.lastUsedTime = System.currentTimeMillis();

        // With a null listener this field is left untouched, so a reused core keeps its previous
        // wrapper.
        if(loadContextListener != null) {
            core.loadContextListener = new YLoadContextListener() {

                @Override
                public void onYCoreCreated(YCore core) {
                    loadContextListener.onYCoreCreated(core);
                }

                @Override
                public void onLoadContextSuccess(ReactInstanceManager reactInstanceManager) {
                    // Refreshes the core's last-used time on every successful load before
                    // forwarding to the wrapped listener.
                    reactInstanceManager.getYCore().lastUsedTime = System.currentTimeMillis();
                    loadContextListener.onLoadContextSuccess(reactInstanceManager);
                }

                @Override
                public void onLoadContextError(String errorMsg) {
                    loadContextListener.onLoadContextError(errorMsg);
                }
            };
        }
        return core;
    }

}
