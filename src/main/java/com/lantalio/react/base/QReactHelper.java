/*
 * Binds one Android Activity's lifecycle, back key, activity results and permission callbacks to a
 * React Native instance that is created asynchronously for a hybrid id. doCreate asks a worker,
 * picked by the configured environment type, for a ReactInstanceManager; on success it stores the
 * manager, hooks a proxy root-view listener into its YCore and starts the React application in the
 * module's root view. The proxy listener sends show, hide, ready and init events through the
 * shared QReactViewHelper, then plays the enter animation and finishes any activity waiting on a
 * pop-then-push token. Most lifecycle methods do nothing until mReactInstanceManager is set, and
 * release or onDestory clear it again.
 */
package com.lantalio.react.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionListener;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.bridge.IReactInstanceManagerWorker;
import com.lantalio.react.bridge.QReactInstanceManagerWorkerFactory;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.devsupport.SystemWindowPermissionChecker;
import com.lantalio.react.devsupport.view.FloatView;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.proxy.StatisticsHelper;
import com.lantalio.react.utils.animation.QAnimationUtil;
import com.cyvabex.core.base.YCore;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.base.YRootViewListener;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds per-Activity state; the Activity is expected to forward each lifecycle callback to the
 * matching method here.
 */
@SuppressWarnings("unused")
public class QReactHelper {
    private static final String TAG = "ReactHelper";
    private Activity mActivity;
    private ReactInstanceManager mReactInstanceManager;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;
    /**
     * Set by onDestory and read inside the asynchronous creation callback, so a manager that
     * arrives after the Activity is gone is not started.
     */
    private boolean isActivityDestoryed = false;
    /**
     * Defaults to true, is overwritten by each doCreate call, and decides whether onResume and the
     * creation callback try to build the float ball.
     */
    private boolean isShowFloatBall = true;
    /**
     * Non-null means a float view was already made; createFloatBall skips while it is set and
     * onPause clears it, so the next resume builds a fresh one.
     */
    private WeakReference<FloatView> floatViewWeakReference;
    private QReactViewHelper reactViewHelper = null;
    /**
     * A copy-on-write list, so onRequestPermissionsResult can remove a listener while it is
     * looping over the list without a concurrent-modification error.
     */
    private CopyOnWriteArrayList<PermissionListener> mPermissionListeners;
    /**
     * Read when the enter animation starts and ends to decide whether the root view and its
     * container get a white background.
     */
    private boolean enableBackGroundWhite = true;

    public WeakReference<FloatView> getFloatViewWeakReference() {
        return floatViewWeakReference;
    }

    public void setReactViewHelper(QReactViewHelper reactViewHelper) {
        this.reactViewHelper = reactViewHelper;
    }

    /**
     * Only stores the Activity and back handler; no React instance exists until doCreate succeeds.
     */
    public QReactHelper(Activity mActivity, DefaultHardwareBackBtnHandler mBackBtnHandler) {
        this.mActivity = mActivity;
        this.mBackBtnHandler = mBackBtnHandler;
        mPermissionListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * @param module         必选，不能为空
     * @param hybridId       必选，不能为空
     * @param moduleName     必选，不能为空
     * @param isCreateFromDestroy 是否是在有JsError的情况下重新创建
     * @param launchOptions  启动参数
     * @param listener       回调参数
     */
    public void doCreate(QReactViewModule module, String hybridId, String moduleName, boolean isCreateFromDestroy,
                         Bundle launchOptions, QReactHelperCreatCallback listener) {
        // Delegates with isDevMode set to true.
        doCreate(module, hybridId, moduleName, isCreateFromDestroy, launchOptions, true, listener);
    }

    /**
     * @param module        @NonNull
     * @param hybridId      非空
     * @param moduleName    非空
     * @param isCreateFromDestroy JSErrorDestroyActivity中的值
     * @param launchOptions 启动参数
     * @param isDevMode     是否是开发模式
     * @param listener      回调参数
     */
    public void doCreate(QReactViewModule module, String hybridId, String moduleName, boolean isCreateFromDestroy,
                         Bundle launchOptions, boolean isDevMode, QReactHelperCreatCallback listener) {
        // Delegates with isShowFloatBall set to true.
        doCreate(module, hybridId, moduleName, isCreateFromDestroy, launchOptions, isDevMode, true, listener);
    }

    /**
     * 创建ReactInstanceManager实例
     *
     * @param reactViewModule     @NonNull
     * @param hybridId       非空
     * @param moduleName     非空
     * @param isCreateFromDestroy 是否来创建单实例失败的重建页面
     * @param launchOptions  启动参数
     * @param isDevMode      是否是开发模式
     * @param isShowFloatBall  是否显示悬浮层
     * @param listener       回调参数
     */
    public void doCreate(
            final QReactViewModule reactViewModule,
            final String hybridId,
            final String moduleName,
            final boolean isCreateFromDestroy,
            final Bundle launchOptions,
            boolean isDevMode,
            boolean isShowFloatBall,
            final QReactHelperCreatCallback listener) {
        // 先检查各初始参数
        Assertions.assertNotNull(reactViewModule);
        // Besides the module, its root view must already exist, because the success callback
        // starts the application in it.
        Assertions.assertNotNull(reactViewModule.getReactRootView());
        Assertions.assertCondition(!TextUtils.isEmpty(hybridId));
        Assertions.assertCondition(!TextUtils.isEmpty(moduleName));
        this.isShowFloatBall = isShowFloatBall;
        // launchOptions must be non-null: it is read here and written to later in the callback.
        final String pageName = launchOptions.getString("pageName");
        // An empty or absent token means no pending activity is finished after the enter
        // animation.
        final String popThenPushToken =  launchOptions.getString("__qrn_ptp_token");
        if (listener != null) {
            listener.onCreateStarted();
        }
        // Built before the manager exists so it can be put on the YCore in onSuccess before the
        // application starts and no attach or shown callback is missed.
        final YRootViewListener proxyListener = proxyListener(reactViewModule, listener, popThenPushToken);
        final HybridIdConfigure configure = QRNInfo.findHybridIdConfigure(hybridId);
        // The worker is chosen by the configure's envType and reports back through the callback,
        // which may run after this method has returned.
        IReactInstanceManagerWorker worker = QReactInstanceManagerWorkerFactory.worker(configure.envType);
        worker.createReactInstanceManager(QGlobalEnv.getInstance().getApplication(), configure, isDevMode,
                new IReactInstanceManagerWorker.Callback() {
                    @Override
                    public void onSuccess(ReactInstanceManager manager) {
                        // 创建期间Activity已被销毁，则直接释放并返回
                        if (isActivityDestoryed) {
                            // At this point the new manager has not been stored, so it is neither
                            // resumed nor started.
                            onDestory();
                            return;
                        }
                        // These flags go into the same Bundle passed to startReactApplication, so
                        // the JS side receives them with its launch props.
                        launchOptions.putBoolean("isQRCTDefCreate", true);
                        launchOptions.putString("__hybridId_do_not_change_or_you_will_be_fired", hybridId);
                        launchOptions.putBoolean("isCreateFromDestroy", isCreateFromDestroy);
                        // The manager is resumed against this Activity before it is stored and
                        // before any root view is started on it.
                        manager.onHostResume(mActivity, mBackBtnHandler);
                        mReactInstanceManager = manager;
                        if (QReactHelper.this.reactViewHelper != null) {
                            // The view helper receives the new manager so its event sends target
                            // the same instance.
                            QReactHelper.this.reactViewHelper.setReactInstanceManager(mReactInstanceManager);
                        }
                        // Assigned before startReactApplication so the attach and shown callbacks
                        // of this root view reach the proxy.
                        mReactInstanceManager.getYCore().rootViewListener = proxyListener;
                        // A non-empty pageName replaces moduleName as the component to run; with
                        // pageName "Detail" and moduleName "Main", "Detail" is started.
                        if (TextUtils.isEmpty(pageName)) {
                            reactViewModule.getReactRootView().startReactApplication(
                                    manager,
                                    moduleName,
                                    launchOptions);
                        } else {
                            reactViewModule.getReactRootView().startReactApplication(
                                    manager,
                                    pageName,
                                    launchOptions);
                        }
                        // Reads the field because the parameter set at the top is not final and
                        // cannot be used inside this anonymous class.
                        if (QReactHelper.this.isShowFloatBall) {
                            createFloatBall(mActivity, manager);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure any view helper is released and the manager field is cleared
                        // before the caller hears the message.
                        release();
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                });
    }

    /**
     * Wraps the caller's callback: both overrides ignore root views other than this module's, then
     * run module bookkeeping and forward to the listener.
     */
    private YRootViewListener proxyListener(final QReactViewModule reactViewModule, final QReactHelperCreatCallback listener, final String popThenPushToken) {
        return new YRootViewListener() {
            @Override
            public void onViewAttached(int id, final ReactRootView instance, YCore yCore) {
                // 过滤一次
                if (reactViewModule.getReactRootView() != instance) {
                    return;
                }
                // The attach id becomes the module's tag, which onBackPressed later sends to JS as
                // "index".
                reactViewModule.setTag(id);
                if (listener != null) {
                    listener.onReactRootViewAttached(instance);
                }
                instance.setVisibility(View.VISIBLE);
            }

            //此方法执行于页面完全渲染结束
            @Override
            public void onViewShown(final ReactRootView instance) {
                // 过滤一次
                if (reactViewModule.getReactRootView() != instance) {
                    return;
                }
                // Closes this hybrid id's timing mark and writes out its log once the page has
                // fully rendered.
                StatisticsHelper statisticsHelper = StatisticsHelper.getInstance();
                statisticsHelper.signEndTag(reactViewModule.getHybridId());
                statisticsHelper.writeLogAndClearCache(reactViewModule.getHybridId());
                if (listener != null) {
                    listener.onReactRootViewShown(instance);
                }
                if (reactViewHelper != null) {
                    // Ready, then init data, then show are sent in that order to the new module
                    // before the previous page is told it is hidden.
                    reactViewHelper.sendReadyEvent(reactViewModule);
                    reactViewHelper.sendInitData(reactViewModule);
                    reactViewHelper.sendShowEvent(reactViewModule);

                    QReactViewModule previousModule = reactViewHelper.getPreviousModule();
                    if (previousModule != null) {
                        reactViewHelper.sendHideEvent(previousModule);
                    } else {
                        // 当一个reactActivity第一次mountRootView/createReactView,会出现上一个模块为空的情况
                        // 此时应跨Activity寻找上一个ReactModule
                        QReactViewHelper reactViewHelper = QActivityStackManager.getInstance().getPreviousViewHelper();
                        if (reactViewHelper != null) {
                            QReactViewModule module = reactViewHelper.getLatestModule();
                            if (module != null) {
                                reactViewHelper.sendHideEvent(module);
                            }
                        }
                    }
                }
                // Runs last, after all events are sent, so the pending activity is finished only
                // once the new page has rendered.
                processTranslateAnimationAndPopThenPush(reactViewModule, popThenPushToken);
            }
        };
    }

    /**
     * Plays the enter animation picked by the module's animation type, then handles the
     * pop-then-push token when it ends.
     */
    private void processTranslateAnimationAndPopThenPush(final QReactViewModule module, final String popThenPushToken) {
        final View view = module.getReactRootView();
        if (view == null) {
            return;
        }
        QAnimationUtil.AnimateItem animateItem = QAnimationUtil.getInstance().selectAnimate(module.getAnimationType());
        Animation enterAnimation = AnimationUtils.loadAnimation(ReactSdk.getApplication(), animateItem.getEnter());
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Making the view visible at animation start means it is not seen before the slide
                // begins.
                view.setVisibility(View.VISIBLE);
                if (enableBackGroundWhite) {
                    view.setBackgroundColor(Color.WHITE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The container turns white only after the animation has ended and only when a
                // view helper is present.
                if (reactViewHelper != null && enableBackGroundWhite) {
                    reactViewHelper.changeContainerToWhiteBackGround();
                }
                // Finishing the pending activity here means it disappears only after the new page
                // is fully in view.
                processPopThenPush(popThenPushToken);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(enterAnimation);
    }

    /**
     * Finishes the activity registered under the token, if any; an empty token or an unknown one
     * does nothing.
     */
    private void processPopThenPush(final String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Activity activity = QActivityStackManager.getInstance().getPendingActivityByToken(token);
        if (activity == null) {
            return;
        }
        // The token entry is removed before finishing, so a later call with the same token finds
        // nothing.
        QActivityStackManager.getInstance().removePendingActivityByToken(token);
        activity.finish();
        // Zero enter and exit animations make the finished activity vanish without its own
        // transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Reports whether the cache holds a Dirty manager whose QRNInfo extension carries this hybrid
     * id; an empty id returns false without a lookup.
     */
    public boolean hasCache(final String hybridId) {
        if (TextUtils.isEmpty(hybridId)) {
            return false;
        }
        ReactInstanceManager manager = YReactCacheManager.getInstance().findReactInstanceManager(new CacheManagerInterface.CacheFilter() {
            @Override
            public boolean hitIt(ReactInstanceManager instanceManager) {
                // Each condition runs only if the one before held, so getExt(QRNInfo.class) is
                // reached only when a YCore exists and has a non-null extension.
                boolean descOk = instanceManager.hasYCore() && instanceManager.getYCore().instanceState == YInstanceState.Dirty;
                descOk = descOk && instanceManager.getYCore().getExt() != null;
                descOk = descOk && hybridId.equals(instanceManager.getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId);
                return descOk;
            }
        });
        return manager != null;
    }

    //------------------------------------------透传的各生命周期事件------------------------------------------

    public void onCreate() {
        Timber.tag(TAG).d("onCreate");
        //notice 在release包不检查
        if (!QGlobalEnv.getInstance().isRelease() && mActivity != null && !SystemWindowPermissionChecker.hasSystemWindowPermission(mActivity)) {
            Toast.makeText(mActivity, "来自QRN的友情提示: 您木有开悬浮窗权限!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The float ball is tried before the null check because createFloatBall does its own null
     * guard.
     */
    public void onResume() {
        Timber.tag(TAG).d("onResume");
        if (isShowFloatBall) {
            createFloatBall(mActivity, mReactInstanceManager);
        }
        if (mReactInstanceManager != null) {
            // Stamps the time this instance was last brought to the foreground.
            mReactInstanceManager.getYCore().lastUsedTime = System.currentTimeMillis();
            mReactInstanceManager.onHostResume(mActivity, mBackBtnHandler);
            if (reactViewHelper != null) {
                QReactViewModule latestModule = reactViewHelper.getLatestModule();
                if (latestModule != null) {
                    // Only the latest module gets the show event on resume, not every mounted
                    // module.
                    reactViewHelper.sendShowEvent(latestModule);
                }
            }
        }
    }

    /*
    1、悬浮窗功能> release不显示
    2、流程> 持有ReactInstance、非release环境且悬浮窗尚未创建时，创建之
     */
    private void createFloatBall(Activity activity, ReactInstanceManager reactInstanceManager) {
        // Creates at most one float view until onPause clears the reference, and never in release
        // builds or without an Activity and manager.
        if (activity == null
                || reactInstanceManager == null
                || QGlobalEnv.getInstance().isRelease()
                || floatViewWeakReference != null) {
            return;
        }
        floatViewWeakReference = new WeakReference<>(new FloatView(activity, reactInstanceManager));
        floatViewWeakReference.get().createFloatView();
        // The stored preference decides whether the new float view starts shown or hidden.
        if (ReactSharedPreferenceUtil.isFloatViewShow()) {
            floatViewWeakReference.get().showFloatView();
        } else {
            floatViewWeakReference.get().hideFloatView();
        }
    }

    /**
     * The float view is removed on every pause while a manager exists, so each resume creates it
     * anew.
     */
    public void onPause() {
        Timber.tag(TAG).d("onPause");
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause();
            if (floatViewWeakReference != null) {
                floatViewWeakReference.get().removeFloatView();
                floatViewWeakReference = null;
            }
        }
    }

    /**
     * Sends the hide event to the latest module only when both a manager and a view helper are
     * present.
     */
    public void onStop() {
        Timber.tag(TAG).d("onStop");
        if (mReactInstanceManager != null && reactViewHelper != null) {
            QReactViewModule latestModule = reactViewHelper.getLatestModule();
            if (latestModule != null) {
                reactViewHelper.sendHideEvent(latestModule);
            }
        }
    }

    public void onDestory() {
        Timber.tag(TAG).d("onDestroy");
        // The flag is set before the null check, so a creation still running when the Activity is
        // destroyed sees it.
        isActivityDestoryed = true;
        if (mReactInstanceManager == null) {
            return;
        }
        mReactInstanceManager.onHostDestroy(mActivity);
        // Pending permission listeners are dropped, so none are called after destruction.
        mPermissionListeners.clear();
        release();
    }

    /**
     * @param module 有reactRootView的resultVO，写业务的该用这个，而不是{@link #onDestory()}
     */
    public void onDestroy(QReactViewModule module) {
        // The module's root view is unmounted before the shared teardown in onDestory.
        if (module != null) {
            module.unmountRootView();
        }
        onDestory();
    }

    /**
     * Returns true whenever a manager exists, meaning the back press was handled, even when no
     * event is sent; false tells the Activity to handle it.
     */
    public boolean onBackPressed() {
        Timber.tag(TAG).d("onBackPressed");
        if (mReactInstanceManager != null) {
            // With no React context yet, the default back behavior of the handler runs instead of
            // reaching JS.
            if (mReactInstanceManager.getCurrentReactContext() == null) {
                if (mBackBtnHandler != null) {
                    mBackBtnHandler.invokeDefaultOnBackPressed();
                }
            } else {
                if (reactViewHelper == null) {
                    mReactInstanceManager.onBackPressed();
                } else {
                    QReactViewModule latestModule = reactViewHelper.getLatestModule();
                    if (latestModule != null) {
                        // JS gets a "hardwareBackPress" event naming the latest module and giving
                        // its tag as "index"; with no latest module nothing is sent.
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("name", latestModule.getModuleName());
                        writableMap.putInt("index", latestModule.getTag());
                        mReactInstanceManager.getCurrentReactContext()
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("hardwareBackPress", writableMap);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Always passes the result to the manager; request code 100 also forwards the returned extras
     * to the latest module.
     */
    public void onActivityResult(Activity aty, int requestCode, int resultCode, Intent data) {
        Timber.tag(TAG).d("onActivityResult, requestCode: %s, resultCode: %s", requestCode, resultCode);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(aty, requestCode, resultCode, data);
            if (requestCode == 100 && reactViewHelper != null) {
                // A null Intent becomes an empty Bundle, so the native map conversion always gets
                // a bundle.
                Bundle bundleToJS = data != null ? data.getExtras() : new Bundle();
                WritableNativeMap nativeMap = Arguments.makeNativeMap(bundleToJS);
                QReactViewModule latestModule = reactViewHelper.getLatestModule();
                if (latestModule != null) {
                    latestModule.setReceiveDate(nativeMap);
                    reactViewHelper.sendReceiveData(latestModule);
                }
            }
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Timber.tag(TAG).d("onKeyUp, keyCode: %s, event: %s", keyCode, event);
        // Only with dev support enabled does the menu key open the developer options dialog and
        // consume the event.
        if (mReactInstanceManager != null && mReactInstanceManager.getDevSupportManager().getDevSupportEnabled()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                mReactInstanceManager.showDevOptionsDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * @param outState 需要保存的数据统一进入outState
     */
    public void onSaveInstanceState(Bundle outState) {
        Timber.tag(TAG).d("onSaveInstanceState");
        saveDataIfNeed(outState);
    }

    /**
     * Copies every entry of the home module's bundle into outState; with no view helper or home
     * module nothing is saved.
     */
    private void saveDataIfNeed(Bundle outState) {
        if (reactViewHelper == null) {
            return;
        }
        QReactViewModule homeModule = reactViewHelper.getHomeModule();
        if (homeModule != null) {
            outState.putAll(homeModule.getBundle());
        }
    }

    /**
     * Only logs; nothing saved by onSaveInstanceState is read back here.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Timber.tag(TAG).d("onRestoreInstanceState");
    }

    /**
     * Passes the view helper to the dispatcher with a descriptor naming its no-argument destroy
     * method, then drops the manager so hasCreated returns false.
     */
    private void release() {
        if (reactViewHelper != null) {
            QASMDispatcher.dispatchVirtualMethod(reactViewHelper,
                    "com.lantalio.react.base.QReactViewHelper|destroy|[]|void|0");
        }
        mReactInstanceManager = null;
    }

    /**
     * @param permissions     请求的权限
     * @param requestCode     请求码
     * @param permissionListener 权限请求回调监听器对象
     */
    public void requestPermissions(
            String[] permissions,
            int requestCode,
            PermissionListener permissionListener) {
        // The contains check keeps a listener passed on several requests from being registered
        // twice.
        if (!mPermissionListeners.contains(permissionListener)) {
            mPermissionListeners.add(permissionListener);
        }

        ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
    }

    /**
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 权限请求的结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first listener that returns true is removed and the loop stops there; listeners
        // returning false stay registered for later results.
        if (!mPermissionListeners.isEmpty()) {
            for (PermissionListener l : mPermissionListeners) {
                if (l.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListeners.remove(l);
                    break;
                }
            }
        }
    }

    /**
     * 是否需要容器页面将背景设置成白色，默认为true
     * 一些透明或半透明界面不需要设置为白色背景
     */
    public void setBackgroundWhiteEnable(boolean enable) {
        // Must be set before the enter animation runs to affect that page's background.
        this.enableBackGroundWhite = enable;
    }

    /**
     * 页面是否已加载
     */
    public boolean hasCreated() {
        // True only between a successful creation and the next release or onDestory.
        return mReactInstanceManager != null;
    }

    private Activity getPlainActivity() {
        return mActivity;
    }


    /**
     *项目中需要发送有消息到js，通过 RCTDeviceEventEmitter.emit()方法来实现对应功能
     * RCTDeviceEventEmitter.emit方法提供了两个参数 eventName 与 eventParams，
     * 对应 js 侧通过 addListener 设置监听事件的时候设置中的eventName,其中eventParams类型有以下限定
     * <p>
     * 参数类型结构 写法类型
     * null  Nil
     * Boolean BOOLEAN
     * Number*  NSNumber*
     * String  NSString*
     * Date  NSDate*,时间格式ISO format, such as @"2015-11-04T00:00:00.000Z"
     * Array  NSArray*, 数组中只能包含上面列出的结构类型
     * Object  NSDictionary*,字典中只能包含上面列出的结构的类型*
     */
    public void sendMessageToJs(String eventName, WritableMap eventParams) {
        // The event is dropped without notice when there is no manager or its React context is not
        // ready yet.
        if (mReactInstanceManager != null) {
            ReactContext currentReactContext = mReactInstanceManager.getCurrentReactContext();
            if (currentReactContext != null) {
                currentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, eventParams);
            }

        }
    }


}
