/*
 * Process-wide router singleton. init loads routing entries and builds a RouterCenter from them.
 * Each open, openForResult and execute overload ends in process, which hands the request to a new
 * processor from the current factory. Entries come from classes whose names are listed under the
 * assets folder router/data, or from a ClassUtils package scan when that listing throws; each
 * class's static getRouterMetaList is invoked reflectively. Interceptors, the processor factory
 * and the global processor can be replaced until lock is called, and getInstance refuses to work
 * before init.
 */
package com.lantalio.router.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lantalio.router.bean.Const;
import com.lantalio.router.bean.RouterMeta;
import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.data.RouterConfig;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.interceptor.RouterInterceptor;
import com.lantalio.router.processor.BaseGlobalProcessor;
import com.lantalio.router.processor.GlobalProcessor;
import com.lantalio.router.processor.RouterProcessorFactory;
import com.lantalio.router.utils.ClassUtils;
import com.lantalio.router.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class QRouter {

    /**
     * Set as init starts, before _init runs, so getInstance already works inside _init. If _init
     * throws, the flag stays set, and any later init call returns without doing anything.
     */
    private static AtomicBoolean isHasInit = new AtomicBoolean();

    /**
     * Volatile, so a lock made on one thread is seen by setters called on other threads; nothing
     * ever sets it back to false.
     */
    private volatile boolean isLocked = false;
    private RouterConfig routerConfig;
    private RouterCenter routerCenter;
    /**
     * Always held as an unmodifiable list; it starts empty.
     */
    private List<RouterInterceptor> interceptorList;
    private RouterProcessorFactory routerProcessorFactory;
    private GlobalProcessor globalProcessor;

    /**
     * 单例声明
     */
    private static final class InstanceHolder {
        /**
         * The JVM creates this lazily and thread-safely on first access, and only getInstance
         * reaches it.
         */
        private static final QRouter instance = new QRouter();
    }

    /**
     * 入口初始化
     *
     * @param routerConfig 配置对象，不可为空
     */
    public static void init(RouterConfig routerConfig) {
        // getAndSet lets only the first caller go on; later calls ignore the config they pass.
        if(isHasInit.getAndSet(true)){
            return;
        }
        long nano = System.currentTimeMillis();
        try {
            getInstance()._init(routerConfig);
        } catch (Exception e) {
            LogUtils.e("init error.", e);
            // Any failure, including a config rejected by checkConfig, is rethrown unchecked.
            throw new RuntimeException("init error." + e);
        }
        LogUtils.e("init cost time: " + (System.currentTimeMillis() - nano));
    }

    /**
     * 获取当前路由配置
     */
    public static RouterConfig getRouterConfig() {
        // Null if _init failed before assigning it; throws IllegalStateException if init was never
        // called.
        return getInstance().routerConfig;
    }

    public static QRouter getInstance() {
        if(!isHasInit.get()){
            throw new IllegalStateException("You must call QRouter#init first!");
        }
        return InstanceHolder.instance;
    }

    /**
     * Defaults: no interceptors, a default processor factory and a BaseGlobalProcessor, each
     * replaceable until lock.
     */
    private QRouter() {
        interceptorList = Collections.unmodifiableList(new ArrayList<RouterInterceptor>());
        routerProcessorFactory = new RouterProcessorFactory();
        globalProcessor = new BaseGlobalProcessor();
    }

    /**
     * routerConfig must be stored before RouterCenter is built, because RouterCenter.addRouterMeta
     * reads the default scheme back through QRouter.getRouterConfig. Entries are gathered from
     * every listed class, in listing order, before the center is created.
     */
    private void _init(RouterConfig routerConfig) throws PackageManager.NameNotFoundException, IOException {
        checkConfig(routerConfig);
        this.routerConfig = routerConfig;
        List<RouterMeta> routerMetaList = new ArrayList<>();
        List<String> fileNameByPackageName = null;
        try {
            Context context = this.routerConfig.getContext();
            Resources resources = context.getResources();
            AssetManager assets = resources.getAssets();
            // Each name in router/data is used as a fully qualified class name; a null listing
            // means no entries are loaded.
            String[] list = assets.list("router/data");
            fileNameByPackageName = list == null ? null : Arrays.asList(list) ;
        } catch (Exception e) {
            LogUtils.e("QRouter init get data from AssetManager error");
            uploadSilentException("QRouter init get data from AssetManager error", e);
            // Reached only when the asset lookup throws. The failure is reported silently, then
            // class names come from ClassUtils scanning Const.FILE_PACKAGE.
            fileNameByPackageName = ClassUtils.getFileNameByPackageName(this.routerConfig.getContext(), Const.FILE_PACKAGE);
        }
        // With no names, RouterCenter is still built, only empty, so find returns null for every
        // uri.
        if (fileNameByPackageName != null) {
            for (String className : fileNameByPackageName) {
                List<RouterMeta> list = getRouteMetaListByClsName(className);
                routerMetaList.addAll(list);
            }
        }
        routerCenter = new RouterCenter(routerMetaList);
    }

    // 通过反射静默上报异常到ACRA，失败时忽略
    private void uploadSilentException(String msg, Throwable e) {
        // ACRA is reached only by reflection, so it need not be present at compile time. If the
        // class or a method is missing, or reporting itself fails, every Throwable is swallowed
        // and init continues.
        try {
            Class acra = Class.forName("org.acra.ACRA");
            Method getErrorReporterMethod = acra.getMethod("getErrorReporter");
            Object errorReporter = getErrorReporterMethod.invoke(null);// 静态方法，获取ErrorReporter对象

            Method handleSilentExceptionMethod = errorReporter.getClass().getMethod("handleSilentException", Throwable.class);
            Throwable throwable = new Throwable(msg, e);
            handleSilentExceptionMethod.invoke(errorReporter, throwable);
        } catch (Throwable e1) {
        }
    }

    /**
     * Calls the class's public static no-argument getRouterMetaList with a null receiver; the cast
     * does not check the list's elements. Any failure, such as a missing class or method or an
     * exception inside the call, prints the stack trace and yields an empty list, so a bad name
     * drops only its own entries.
     */
    @SuppressWarnings("unchecked")
    private List<RouterMeta> getRouteMetaListByClsName(String className) {
        try {
            Class<?> routeDataGenClass = Class.forName(className);
            Method getRouterMetaListMethod = routeDataGenClass.getMethod("getRouterMetaList");
            return (List<RouterMeta>) getRouterMetaListMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public RouterCenter getRouterCenter() {
        return routerCenter;
    }

    /**
     * 锁定后不可再对路由一些事前操作进行配置，例：setInterceptorList,setRouterProcessorFactory...
     */
    public void lock() {
        isLocked = true;
    }

    public void setInterceptorList(List<RouterInterceptor> interceptorList) {
        if(isLocked){
            throw new IllegalStateException("QRouter is Locked, You can't QRouter#setInterceptorList now!");
        }
        // The list is copied before wrapping, so later changes to the caller's list do not reach
        // the router. A null argument throws NullPointerException from the ArrayList copy.
        this.interceptorList = Collections.unmodifiableList(new ArrayList<>(interceptorList));
    }

    public List<RouterInterceptor> getInterceptorList() {
        return interceptorList;
    }

    public void setRouterProcessorFactory(RouterProcessorFactory factory) {
        if(isLocked){
            throw new IllegalStateException("QRouter is Locked, You can't QRouter#setRouterProcessorFactory now!");
        }
        // No null check here. With a null factory, the next process call throws
        // NullPointerException.
        routerProcessorFactory = factory;
    }

    /**
     * 设置全局RouterProcessor
     */
    public void setGlobalProcessor(GlobalProcessor globalProcessor) {
        if(isLocked){
            throw new IllegalStateException("QRouter is Locked, You can't QRouter#setGlobalProcessor now!");
        }
        if(globalProcessor == null){
            throw new NullPointerException("globalProcessor can't null");
        }
        this.globalProcessor = globalProcessor;
    }

    public GlobalProcessor getGlobalProcessor() {
        return globalProcessor;
    }

    /**
     * 启动目标，跳转到目标界面或执行目标Action
     *
     * @param context 发起跳转的上下文
     * @param routerParams uri
     */
    public void open(Context context, RouterParams routerParams) {
        openForResult(context, routerParams, -1, null);
    }

    public void open(Fragment fragment, RouterParams routerParams) {
        openForResult(fragment, routerParams, -1, null);
    }

    public void open(Context context, RouterParams routerParams, RouterCallback callback) {
        openForResult(context, routerParams, -1, callback);
    }

    public void open(Fragment fragment, RouterParams routerParams, RouterCallback callback) {
        openForResult(fragment, routerParams, -1, callback);
    }

    public void openForResult(Context context, RouterParams routerParams, int requestCode) {
        openForResult(context, routerParams, requestCode, null);
    }

    public void openForResult(Fragment fragment, RouterParams routerParams, int requestCode) {
        openForResult(fragment, routerParams, requestCode, null);
    }

    public void openForResult(Context context, RouterParams routerParams, int requestCode, RouterCallback callback) {
        // A Context or Fragment is wrapped in a RouterContext and then takes the same path as a
        // caller passing one directly.
        RouterContext context1 = new RouterContext(context);
        openForResult(context1, routerParams, requestCode, callback);
    }

    public void openForResult(Fragment fragment, RouterParams routerParams, int requestCode, RouterCallback callback) {
        RouterContext context = new RouterContext(fragment);
        openForResult(context, routerParams, requestCode, callback);
    }

    public void open(RouterContext context, RouterParams routerParams) {
        process(context, routerParams, null);
    }

    public void open(RouterContext context, RouterParams routerParams, RouterCallback callback) {
        process(context, routerParams, callback);
    }

    public void openForResult(RouterContext context, RouterParams routerParams, int requestCode) {
        openForResult(context, routerParams, requestCode, null);
    }

    public void openForResult(RouterContext context, RouterParams routerParams, int requestCode, RouterCallback callback) {
        // This writes requestCode into the caller's RouterParams, changing that object. The
        // Context and Fragment open overloads pass -1 through here. The RouterContext open
        // overloads skip this step, so any code already in the params stays.
        routerParams.setRequestCode(requestCode);
        process(context, routerParams, callback);
    }

    /**
     * 执行路由 （只针对执行action的路由）
     */
    public void execute(RouterParams routerParams, RouterCallback callback) {
        process(null, routerParams, callback);
    }

    public void execute(RouterParams routerParams) {
        process(null, routerParams, null);
    }

    private void process(RouterContext context, RouterParams routerParams, RouterCallback callback) {
        // A processor is requested from the factory for each call; the chained setters supply
        // context, params and callback before process starts.
        routerProcessorFactory.newRouterProcessor()
                .setFromContext(context)
                .setRouterParams(routerParams)
                .setCallback(callback)
                .process();
    }

    private static void checkConfig(RouterConfig routerConfig) {
        // The scheme is checked first, so a config failing both checks reports only the empty
        // scheme. A null config throws NullPointerException here, which init wraps in a
        // RuntimeException.
        if (TextUtils.isEmpty(routerConfig.getDefaultScheme())) {
            throw new IllegalArgumentException("RouterConfig defaultScheme must not be empty");
        } else if (routerConfig.getContext() == null) {
            throw new IllegalArgumentException("RouterConfig context must not be null");
        }
    }

}
