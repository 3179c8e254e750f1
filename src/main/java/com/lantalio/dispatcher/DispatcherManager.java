/*
 * Tracks whether the splash screen has been shown, using one shared instance created eagerly. A
 * caller passes a Params to init once. Init keeps the Params, rejects one with no splash class,
 * and registers a lifecycle callback. When an activity whose class name matches the splash class
 * is destroyed, the callback sets the displayed flag and unregisters itself. The flag goes from
 * false to true once, and only setSplashDisplayed sets it otherwise.
 */
package com.lantalio.dispatcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lantalio.core.basectx.application.ActivityLifecycleDispatcher;

public class DispatcherManager {

    private static DispatcherManager instance = new DispatcherManager();

    /**
     * Guards init so that only the first call takes effect; later calls return early even when
     * they pass different params.
     */
    private boolean initialized;
    /**
     * The default Params has a null splash class until init replaces it.
     */
    private Params params = new Params();
    private boolean splashDisplayed = false;

    public static DispatcherManager getInstance() {
        return instance;
    }

    public void init(Params params) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.params = params;
        checkParams(params);
        // The callback is registered only after checkParams passes, because onActivityDestroyed
        // dereferences params.splashCls.
        ActivityLifecycleDispatcher.getInstance().registerActivityLifecycleCallbacks(new SplashLifecycleCallbacks());
    }

    private void checkParams(Params params) {
        if (null == params.splashCls) {
            throw new IllegalArgumentException("splashCls 不能为空！");
        }
    }

    public void setSplashDisplayed(boolean splashDisplayed) {
        this.splashDisplayed = splashDisplayed;
    }

    public boolean isSplashDisplayed() {
        return splashDisplayed;
    }

    public Params getParams() {
        return params;
    }

    private class SplashLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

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
            // Compares class names, so only the exact splash class matches, not a subclass of it.
            if (params.splashCls.getName().equals(activity.getClass().getName())) {
                setSplashDisplayed(true);
                // Because the callback unregisters after the first match, later splash instances
                // do not trigger it again.
                ActivityLifecycleDispatcher.getInstance().unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    public static class Params {
        private Class<? extends Activity> splashCls;
        /**
         * Becomes true whenever setSplashCls is called. Calling setNeedTransformToSplash(false)
         * after setSplashCls leaves it false, but calling setSplashCls after that call leaves it
         * true.
         */
        private boolean needTransformToSplash = false;
        private String splashRouterUriKey = "route_uri";

        /**
         * @param splashCls 闪屏页 Class
         * @return 当前Params对象
         */
        public Params setSplashCls(Class<? extends Activity> splashCls) {
            this.splashCls = splashCls;
            needTransformToSplash = true;
            return this;
        }

        public void setNeedTransformToSplash(boolean needTransformToSplash) {
            this.needTransformToSplash = needTransformToSplash;
        }

        public boolean isNeedTransformToSplash() {
            return needTransformToSplash;
        }

        public void setSplashRouterUriKey(String splashRouterUriKey) {
            this.splashRouterUriKey = splashRouterUriKey;
        }

        public Class<? extends Activity> getSplashCls() {
            return splashCls;
        }

        public String getSplashRouterUriKey() {
            return splashRouterUriKey;
        }
    }
}
