/*
 * Tracks view exposure per Activity. One shared instance keeps one ExposurePageBullet for each
 * live Activity in a concurrent map. That entry is created on onActivityCreated, or lazily by
 * addTargetView. The lifecycle callbacks registered in init then drive it: restart on start, pause
 * on stop, and sweep and remove on destroy. Every bullet reports through one inner listener, which
 * gives the info to a ViewExposureConsumer before handing it to the caller's listener. init also
 * stores that caller listener, pushes the correlation flag to UBT logging and reads the
 * TrackConfig remote config, which may switch exposure off or turn correlation on.
 */
package ctrip.android.service.exposure;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 提供了view设置曝光以及页面切换等API接口给外部使用
 */
public class ViewExposureWeapon {

    //<editor-fold desc="内部类">
    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first loaded, that is on the first INSTANCE() call. JVM
         * class initialization runs this exactly once, even if several threads make the first call
         * together.
         */
        public static final ViewExposureWeapon instance = new ViewExposureWeapon();

        private InstanceHolder() {
        }
    }

    //曝光状态
    public enum ExpusureStatus {
        NOT_EXPOSURE, // 未曝光
        IN_EXPOSURE, // 曝光中
        EXPOSURE_PAUSE, // 曝光暂停
        EXPOSURE_END; // 曝光结束

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public interface ViewExposureListener {
        // 曝光达标回调
        void onViewExposed(ExposureViewInfo exposeViewInfo);

        // 曝光开始回调
        void onViewStartExposed(ExposureViewInfo exposeViewInfo);
    }
    //</editor-fold>

    //<editor-fold desc="变量">
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Rechecked by each lifecycle callback at call time. getExposeConfigs replaces it with
     * EnableExposure from config and keeps the current value when the key is absent.
     * enablePageExposure never touches it.
     */
    private boolean enable = true;  //调用初始化方法init式即默认开启
    /**
     * Filled from the config key SectionCorrelation, false when absent, and sent to UBT logging as
     * 1 or 0 by setExposureCorrelation.
     */
    private boolean sectionCorrelation = false;
    /**
     * Keyed by the Activity instance itself. ConcurrentHashMap rejects null keys, so get,
     * containsKey or remove with a null context throws NullPointerException; the public methods
     * guard against this with null checks or a try block.
     */
    private Map<Context, ExposurePageBullet> exposurePageDataMap = new ConcurrentHashMap<>();
    private ViewExposureConsumer exposureConsumer = new ViewExposureConsumer();
    /**
     * Caller listener from init. It is null until init runs, so the inner listener checks it
     * before every forward.
     */
    private ViewExposureListener viewExposureListener;

    /**
     * Handed to every ExposurePageBullet. For each event the consumer is called first and the
     * caller listener second, so an exception in the consumer means the caller listener is not
     * called for that event.
     */
    private ViewExposureListener viewExposureListenerInner = new ViewExposureListener() {
        @Override
        public void onViewExposed(ExposureViewInfo exposeViewInfo) {
            // When a redirect installed in changeQuickRedirect takes the call, isSupported is true
            // and the original body is skipped. The same guard opens every method in this
            // document.
            if (PatchProxy.proxy(new Object[]{exposeViewInfo}, this, changeQuickRedirect, false, 28323, new Class[]{ExposureViewInfo.class}).isSupported) {
                return;
            }
            exposureConsumer.consumerExposureInfo(exposeViewInfo);
            if (viewExposureListener != null) {
                viewExposureListener.onViewExposed(exposeViewInfo);
            }
        }

        @Override
        public void onViewStartExposed(ExposureViewInfo exposeViewInfo) {
            if (PatchProxy.proxy(new Object[]{exposeViewInfo}, this, changeQuickRedirect, false, 28322, new Class[]{ExposureViewInfo.class}).isSupported) {
                return;
            }
            exposureConsumer.consumerStartExposureInfo(exposeViewInfo);
            if (viewExposureListener != null) {
                viewExposureListener.onViewStartExposed(exposeViewInfo);
            }
        }
    };
    //</editor-fold>

    //<editor-fold desc="方法">

    private ViewExposureWeapon() {
    }

    public static ViewExposureWeapon INSTANCE() {
        return InstanceHolder.instance;
    }

    /**
     * 为页面创建曝光数据
     */
    private void attach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 28314, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Only delegates, so a repeated onActivityCreated for the same Activity keeps its existing
        // data.
        attachIfNeed(context);
    }

    /**
     * 页面尚无曝光数据时为其创建
     */
    private void attachIfNeed(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 28313, new Class[]{Context.class}).isSupported) {
            return;
        }
        ///保存页面的孵化器  context初始化不能为空，并且当前保存的context对应的page生命周期需要为真
        if (!exposurePageDataMap.containsKey(context) && context instanceof Activity
                && !((Activity) context).isFinishing()) {
            // Non-Activity contexts and finishing Activities get no entry, so every caller must
            // handle a null from get afterwards.
            ExposurePageBullet exposurePageBullet = new ExposurePageBullet(viewExposureListenerInner);
            exposurePageDataMap.put(context, exposurePageBullet);
        }
    }

    /**
     * 移除页面的曝光数据
     */
    private void detach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 28315, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Removes the entry without sweeping it. onActivityDestroyed sweeps first unless exposure
        // is disabled.
        exposurePageDataMap.remove(context);
    }


    /**
     * 添加曝光目标
     *
     * @param exSrcPageCode 源页面code
     * @param infoMap       bi埋点参数
     */
    public void addTargetView(View targetView, Activity context, String exSrcPageCode, Map<String, String> infoMap) {
        if (PatchProxy.proxy(new Object[]{targetView, context, exSrcPageCode, infoMap}, this, changeQuickRedirect, false, 28311, new Class[]{View.class, Activity.class, String.class, Map.class}).isSupported) {
            return;
        }
        // Also required because attachIfNeed's containsKey would throw on a null key.
        if (context == null) {
            return;
        }
        // Lets views register even when onActivityCreated never attached the page, for example
        // when init ran after the Activity was created. The enable flag is not checked here.
        attachIfNeed(context);
        ExposurePageBullet exposurePageBullet = exposurePageDataMap.get(context);
        // 页面正在结束时不会创建曝光数据
        if (exposurePageBullet == null) {
            return;
        }
        exposurePageBullet.initIfNeeded();
        exposurePageBullet.addTargetView(targetView, exSrcPageCode, infoMap);
    }

    /**
     * 页面跳转告诉曝光监控
     *
     * @param origin     源页面的context
     * @param targetPage 目标页面
     */
    public void changeToPage(Context origin, String targetPage) {
        if (PatchProxy.proxy(new Object[]{origin, targetPage}, this, changeQuickRedirect, false, 28316, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        try {
            // A null origin makes get throw, and the catch swallows it. An origin with no data is
            // ignored.
            ExposurePageBullet bullet = exposurePageDataMap.get(origin);
            if (bullet != null) {
                bullet.changeToPage(targetPage);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 关闭页面曝光时移除该页面的曝光数据
     */
    public void enablePageExposure(Activity activity, boolean enable) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 28312, new Class[]{Activity.class, boolean.class}).isSupported) {
            return;
        }
        // Passing true does nothing: no data is recreated and the global enable flag is unchanged.
        // A later addTargetView for the same Activity creates fresh data.
        if (activity != null && !enable) {
            exposurePageDataMap.remove(activity);
        }
    }


    //</editor-fold>

    /**
     * 初始化，读取配置并注册页面生命周期监听
     */
    public void init(Application application, ViewExposureListener exposureListener) {
        if (PatchProxy.proxy(new Object[]{application, exposureListener}, this, changeQuickRedirect, false, 28318, new Class[]{Application.class, ViewExposureListener.class}).isSupported) {
            return;
        }
        // Stored before the config is read, so it is in place before any lifecycle callback can
        // create a bullet.
        this.viewExposureListener = exposureListener;
        // Pushes the default false, as 0, first. getExposeConfigs pushes again only when the
        // config has a JSON body.
        setExposureCorrelation();
        getExposeConfigs();
        // Registered even when the config turns exposure off, which is why each callback tests
        // enable on every call.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (PatchProxy.proxy(new Object[]{activity, savedInstanceState}, this, changeQuickRedirect, false, 28324, new Class[]{Activity.class, Bundle.class}).isSupported) {
                    return;
                }
                if (!enable) {
                    return;
                }
                attach(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28325, new Class[]{Activity.class}).isSupported) {
                    return;
                }
                if (!enable) {
                    return;
                }
                // Captured before the restart. The runnable computes elapsed milliseconds when it
                // runs, so any delay before ExposureUtils runs it counts as well.
                final long statTime = System.currentTimeMillis();
                ExposurePageBullet exposurePageBullet = exposurePageDataMap.get(activity);
                if (exposurePageBullet != null) {
                    // Resumes the exposures paused in onActivityStopped for the same Activity.
                    exposurePageBullet.restartPageExposures();
                }
                ExposureUtils.log(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28329, new Class[0]).isSupported) {
                            return;
                        }
                        LogUtil.e("ViewExposure-检测耗时onActivityStarted", "" + (System.currentTimeMillis() - statTime));
                    }
                });
            }

            @Override
            public void onActivityResumed(Activity activity) {
                //多生命周期情况，在同一个页面内，如果先后走了onStart和onResume生命周期，相对于页面曝光而言，只需要onStart生命周期的曝光暂停恢复即可
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28326, new Class[]{Activity.class}).isSupported) {
                    return;
                }
                // 条件恒不成立，endPageView不会被调用
                if (System.currentTimeMillis() < 0) {
                    LogUtil.endPageView();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28327, new Class[]{Activity.class}).isSupported) {
                    return;
                }
                if (!enable) {
                    return;
                }
                final long statTime = System.currentTimeMillis();
                ExposurePageBullet exposurePageBullet = exposurePageDataMap.get(activity);
                if (exposurePageBullet != null) {
                    // Pausing happens on stop, not on pause, so an Activity that is only partly
                    // covered keeps counting exposure.
                    exposurePageBullet.pausePageExposures();
                }
                ExposureUtils.log(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28330, new Class[0]).isSupported) {
                            return;
                        }
                        LogUtil.e("ViewExposure-检测耗时onActivityStopped", "" + (System.currentTimeMillis() - statTime));
                    }
                });
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28328, new Class[]{Activity.class}).isSupported) {
                    return;
                }
                if (!enable) {
                    //曝光关闭就直接释放，不做其他操作
                    detach(activity);
                    return;
                }
                final long statTime = System.currentTimeMillis();
                ExposurePageBullet exposurePageBullet = exposurePageDataMap.get(activity);
                if (exposurePageBullet != null) {
                    // Sweeps while the entry is still in the map. The detach below removes it
                    // whether or not an entry was found.
                    exposurePageBullet.sweepPageExposures();
                }
                ExposureUtils.log(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28331, new Class[0]).isSupported) {
                            return;
                        }
                        LogUtil.e("ViewExposure-检测耗时onActivityDestroyed", "" + (System.currentTimeMillis() - statTime));
                    }
                });
                detach(activity);
            }
        });
    }

    /**
     * Reads the TrackConfig category. Any exception is printed, and fields assigned before the
     * failure keep their new values.
     */
    private void getExposeConfigs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28317, new Class[0]).isSupported) {
            return;
        }
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("TrackConfig");
            if (configModel != null) {
                JSONObject config = configModel.configJSON();
                if (config != null) {
                    // Example: a config of {"EnableExposure":false} gives enable false,
                    // sectionCorrelation false and correlation 0 sent again. A config with neither
                    // key leaves enable as it was.
                    enable = config.optBoolean("EnableExposure", enable);
                    sectionCorrelation = config.optBoolean("SectionCorrelation", false);
                    setExposureCorrelation();
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    private void setExposureCorrelation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28319, new Class[0]).isSupported) {
            return;
        }
        // true becomes 1 and false becomes 0.
        UBTLogPrivateUtil.setUBTDataCorrelation(sectionCorrelation ? 1 : 0);
    }
}
