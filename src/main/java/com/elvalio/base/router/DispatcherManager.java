/*
 * Holds the app-wide router setup: a single eagerly created DispatcherManager keeps the Params
 * given to init, an optional map from keys to lists of activity names, and a flag telling whether
 * the splash page has been passed. init acts only on its first call, requires a splash class, and
 * registers SplashActivityCallback with the Application. That callback sets the flag and
 * unregisters itself when an activity outside the launch flow resumes, or when the configured
 * splash activity is destroyed. Methods that begin with a PatchProxy check return the patch's
 * result instead of running their body when the check reports isSupported.
 */
package com.elvalio.base.router;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatcher 控制类
 */
public class DispatcherManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created when the class loads, so getInstance needs no null check and hands back this same
     * object on every call.
     */
    private static DispatcherManager dispatcherManager = new DispatcherManager();

    // 标记是否注册过
    private boolean isInit;
    // 注册的一些必要的参数
    private Params params = new Params();
    // 默认组件对应的Activity，与业务无耦合
    private Map<String, List<String>> defaultComponentsActivityMap;
    // 标记Splash页面是否已经显示过
    private boolean isSplashDisplayed = false;


    /**
     * 获取实例
     */
    public static DispatcherManager getInstance() {
        return dispatcherManager;
    }

    public Map<String, List<String>> getDefaultComponentsActivityMap() {
        // When a hot patch covers this method, its result is returned and the lazy creation below
        // is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4572, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Lazily creates an empty map, so callers never get null; even after
        // setDefaultComponentsActivityMap(null), the next get installs a fresh empty map.
        if (defaultComponentsActivityMap == null) {
            defaultComponentsActivityMap = new HashMap<>();
        }
        return defaultComponentsActivityMap;
    }

    /**
     * 设置默认Activity列表
     */
    public void setDefaultComponentsActivityMap(Map<String, List<String>> defaultComponentsActivityMap) {
        // The map is stored by reference, so later changes the caller makes to it show through
        // getDefaultComponentsActivityMap.
        this.defaultComponentsActivityMap = defaultComponentsActivityMap;
    }

    public Params getParams() {
        return params;
    }

    public boolean isSplashDisplayed() {
        return isSplashDisplayed;
    }

    public void setSplashDisplayed(boolean splashDisplayed) {
        isSplashDisplayed = splashDisplayed;
    }

    /**
     * 初始化
     *
     * @param params 首次初始化必须提供Splash页面的信息
     */
    public void init(Params params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 4570, new Class[]{Params.class}).isSupported) {
            return;
        }
        // Only the first call gets past here; later calls keep the first Params even if they pass
        // different ones.
        if (isInit) {
            return;
        }
        isInit = true;
        this.params = params;
        // Throws IllegalArgumentException when no splash class was set, before the lifecycle
        // callback is registered.
        assetParams(params);
        // Registering on the Application lets the callback see every activity's lifecycle until it
        // removes itself.
        Application application = FoundationContextHolder.getApplication();
        // 监听页面展示
        application.registerActivityLifecycleCallbacks(new SplashActivityCallback());
    }

    private void assetParams(Params params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 4571, new Class[]{Params.class}).isSupported) {
            return;
        }
        if (Params.peekSplashCls(params) == null) {
            throw new IllegalArgumentException("splashCls 不能为空！");
        }
    }


    /**
     * A non-static inner class, so it reads the enclosing manager's params through
     * DispatcherManager.this; its private constructor means only the outer class creates it.
     */
    public class SplashActivityCallback implements Application.ActivityLifecycleCallbacks {
        public static ChangeQuickRedirect changeQuickRedirect;

        private SplashActivityCallback() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 4574,
                    new Class[]{Activity.class}).isSupported) {
                return;
            }

            // Only simple names are compared, so a class named SplashActivity or
            // DispatcherActivity in any package counts as part of the launch flow.
            String className = activity.getClass().getSimpleName();
            // True only while the flag is still false and the resumed page is outside the launch
            // flow; e.g. a resumed HomeActivity marks the splash as passed, while a resumed
            // SplashActivity changes nothing.
            boolean isActionBarDirectCrash = !DispatcherManager.getInstance().isSplashDisplayed() && !className.equals("SplashActivity") && !className.equals("DispatcherActivity");
            if (isActionBarDirectCrash) {
                LogUtil.d("SplashActivityCallback", "setSplashDisplayed, " + className);
                DispatcherManager.getInstance().setSplashDisplayed(true);
                // Once the flag is set the callback has no more work, so it removes itself from
                // the Application.
                FoundationContextHolder.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // 记录下 Splash 页面，退出就销毁，再也不想看
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 4573,
                    new Class[]{Activity.class}).isSupported) {
                return;
            }

            // Here the full class name of the configured splash class must match, unlike the
            // simple-name test in onActivityResumed.
            if (Params.peekSplashCls(DispatcherManager.peekParams(DispatcherManager.this)).getName().equals(activity.getClass().getName())) {
                DispatcherManager.this.setSplashDisplayed(true);
                FoundationContextHolder.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

    }

    /**
     * Package-private accessor that lets the inner callback read the params field directly.
     */
    static Params peekParams(DispatcherManager dispatcherManager) {
        return dispatcherManager.params;
    }


    /**
     * Settings handed to init; setSplashCls returns this so calls can be chained.
     */
    public static class Params {
        public static ChangeQuickRedirect changeQuickRedirect;

        // 是否拦截deeplink，跳转到splash页优先处理
        private boolean isNeedTransformToSplash = false;
        // Splash页面的Activity类
        private Class<? extends Activity> splashCls;
        // 数据路由的key
        private String splashRouterUriKey = "route_uri";

        public boolean isNeedTransformToSplash() {
            return isNeedTransformToSplash;
        }

        public void setNeedTransformToSplash(boolean needTransformToSplash) {
            isNeedTransformToSplash = needTransformToSplash;
        }

        public Class<? extends Activity> getSplashCls() {
            return splashCls;
        }

        /**
         * 设置Spalsh页面，默认启动页首次使用会使用改页面
         */
        public Params setSplashCls(Class<? extends Activity> splashCls) {
            this.splashCls = splashCls;
            // Choosing a splash page also turns on the splash redirect flag, so
            // setNeedTransformToSplash(false) must come after this call to keep it off.
            isNeedTransformToSplash = true;
            return this;
        }

        public String getSplashRouterUriKey() {
            return splashRouterUriKey;
        }

        public void setSplashRouterUriKey(String splashRouterUriKey) {
            this.splashRouterUriKey = splashRouterUriKey;
        }

        /**
         * Static reader used by DispatcherManager to get the raw field from a given Params.
         */
        static Class peekSplashCls(Params params) {
            return params.splashCls;
        }
    }

}
