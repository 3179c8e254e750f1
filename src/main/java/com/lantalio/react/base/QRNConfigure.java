/*
 * Every setting is a field of one instance that the nested Builder writes into directly, and the
 * private constructor leaves the builder as the only way to make one. React packages come in two
 * sets: a global list, filled through the builder or registerGlobalReactPackage, and per-hybrid
 * lists keyed by hybrid id and created on first registration. Any setting the builder was not
 * given stays null or false, so every reader of a getter must handle that case.
 */
package com.lantalio.react.base;

import com.cyvabex.core.base.YErrorReportListener;
import com.cyvabex.core.base.YResourceUriHelper;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.env.IEnv;
import com.lantalio.react.proxy.StatisticsProxy;
import com.lantalio.react.utils.animation.AnimationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The QRN settings the app gives ReactSdk.init: environment, React packages (global and per
 * hybrid), scheme and cookie handlers, error and statistics hooks, bundle URL mapping and
 * transition animations. Made with {@link #newBuilder()}.
 */
public class QRNConfigure {

    /** Makes an object from a parameter. */
    public interface Creator<P, R> {
        /**
         * Fills the cookie handler slot: given a ReactContext it returns a
         * ForwardingCookieHandler, for example a new QForwardingCookieHandler(context).
         */
        R create(P param);
    }

    /** Told a failure, e.g. of loading the native libraries. */
    public interface ErrorCallback {
        void onError(Throwable error);
    }

    /** Maps a hybrid to the URL of its bundle in each environment. */
    public interface BundleUrlMapper {
        /**
         * Each method gets the hybrid's configuration and returns the bundle URL for one
         * environment: release, beta or dev.
         */
        String mapReleaseBizBundleUrl(HybridIdConfigure configure);

        String mapBetaBizBundleUrl(HybridIdConfigure configure);

        String mapDevBundleUrl(HybridIdConfigure configure);
    }

    private boolean showNetTips;
    /**
     * Null unless the builder set it, like every object field below.
     */
    private Creator<ReactContext, ForwardingCookieHandler> customForwardingCookieHandlerCreator;
    private IEnv env;
    private SchemeModuleProxy schemeModuleProxy;
    private ErrorCallback soLoadErrorCallback;
    private YRNCookieManagerHandler cookieManagerHandler;
    /**
     * Shared by the builder and registerGlobalReactPackage; the packages keep the order in which
     * they were added.
     */
    private final List<ReactPackage> globalReactPackages = new ArrayList<>();
    /**
     * Read and written only in the two synchronized methods below, so they use this instance's
     * lock.
     */
    private final Map<String, List<ReactPackage>> reactPackagesByHybridId = new HashMap<>();
    private boolean shouldInterceptFrescoInitOperation;
    private YErrorReportListener errorReportListener;
    private YResourceUriHelper.Executor resourceUriHelper;
    private String appIdWechat;
    private AnimationType animationType;
    private StatisticsProxy statisticsProxy;
    private BundleUrlMapper bundleUrlMapper;
    private IJsBundleLoaderWorker customJsBundleLoaderWorker;

    private QRNConfigure() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean showNetTips() {
        return showNetTips;
    }

    public Creator<ReactContext, ForwardingCookieHandler> getCustomForwardingCookieHandlerCreator() {
        return customForwardingCookieHandlerCreator;
    }

    public IEnv getEnv() {
        return env;
    }

    public SchemeModuleProxy getSchemeModuleProxy() {
        return schemeModuleProxy;
    }

    public ErrorCallback getSoLoadErrorCallback() {
        return soLoadErrorCallback;
    }

    public YRNCookieManagerHandler getCookieManagerHandler() {
        return cookieManagerHandler;
    }

    /**
     * Returns the live list rather than a copy, so callers see later registrations, and whatever
     * they change, changes the configuration.
     */
    public List<ReactPackage> getGlobalReactPackage() {
        return globalReactPackages;
    }

    /**
     * Holds this instance's lock, while the builder's addGlobalReactPackage adds to the same list
     * without it.
     */
    public synchronized void registerGlobalReactPackage(ReactPackage reactPackage) {
        globalReactPackages.add(reactPackage);
    }

    /** The packages registered for a hybrid, or null when none is. */
    public synchronized List<ReactPackage> getReactPackageByHybridId(String hybridId) {
        // A hybrid id that was never registered gives null, not an empty list.
        return reactPackagesByHybridId.get(hybridId);
    }

    public synchronized void registerReactPackage(String hybridId, ReactPackage reactPackage) {
        // The first registration for an id makes its list; example: registering A and then B for
        // "h" leaves "h" mapped to one list [A, B].
        List<ReactPackage> packages = reactPackagesByHybridId.get(hybridId);
        if (packages == null) {
            packages = new ArrayList<>();
            reactPackagesByHybridId.put(hybridId, packages);
        }
        // A list, so the same package registered twice appears twice.
        packages.add(reactPackage);
    }

    public boolean shouldInterceptFrescoInitOperation() {
        return shouldInterceptFrescoInitOperation;
    }

    public YErrorReportListener getErrorReportListener() {
        return errorReportListener;
    }

    public YResourceUriHelper.Executor getResourceUriHelper() {
        return resourceUriHelper;
    }

    public String getAppIdWechat() {
        return appIdWechat;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public StatisticsProxy getStatisticsProxy() {
        return statisticsProxy;
    }

    public BundleUrlMapper getBundleUrlMapper() {
        return bundleUrlMapper;
    }

    public IJsBundleLoaderWorker getCustomJsBundleLoaderWorker() {
        return customJsBundleLoaderWorker;
    }

    /** Collects the settings. */
    public static class Builder {

        /**
         * The single instance that every setter writes into and that build hands out.
         */
        private final QRNConfigure configure = new QRNConfigure();

        public Builder showNetTips(boolean showNetTips) {
            configure.showNetTips = showNetTips;
            return this;
        }

        public Builder customForwardingCookieHandler(Creator<ReactContext, ForwardingCookieHandler> creator) {
            configure.customForwardingCookieHandlerCreator = creator;
            return this;
        }

        public Builder env(IEnv env) {
            configure.env = env;
            return this;
        }

        public Builder schemeModuleProxy(SchemeModuleProxy schemeModuleProxy) {
            configure.schemeModuleProxy = schemeModuleProxy;
            return this;
        }

        public Builder soLoadErrorCallback(ErrorCallback callback) {
            configure.soLoadErrorCallback = callback;
            return this;
        }

        public Builder cookieManagerHandler(YRNCookieManagerHandler handler) {
            configure.cookieManagerHandler = handler;
            return this;
        }

        public Builder addGlobalReactPackage(ReactPackage reactPackage) {
            // Appends to the same list as registerGlobalReactPackage, after any packages already
            // there.
            configure.globalReactPackages.add(reactPackage);
            return this;
        }

        public Builder shouldInterceptFrescoInitOperation(boolean intercept) {
            configure.shouldInterceptFrescoInitOperation = intercept;
            return this;
        }

        public Builder errorReportListener(YErrorReportListener listener) {
            configure.errorReportListener = listener;
            return this;
        }

        public Builder resourceUriHelper(YResourceUriHelper.Executor executor) {
            configure.resourceUriHelper = executor;
            return this;
        }

        public Builder appIdWechat(String appId) {
            configure.appIdWechat = appId;
            return this;
        }

        public Builder animatonType(AnimationType animationType) {
            configure.animationType = animationType;
            return this;
        }

        public Builder statisticsProxy(StatisticsProxy statisticsProxy) {
            configure.statisticsProxy = statisticsProxy;
            return this;
        }

        public Builder bundleUrlMapper(BundleUrlMapper bundleUrlMapper) {
            configure.bundleUrlMapper = bundleUrlMapper;
            return this;
        }

        public Builder customJsBundleLoaderWorker(IJsBundleLoaderWorker worker) {
            configure.customJsBundleLoaderWorker = worker;
            return this;
        }

        /**
         * Returns that same instance, not a copy: two calls give the same object, and setter calls
         * made after build still change it.
         */
        public QRNConfigure build() {
            return configure;
        }
    }
}
