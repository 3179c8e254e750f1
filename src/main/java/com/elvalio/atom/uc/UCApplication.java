/*
 * Application entry point that prepares environment settings in attachBaseContext. In onCreate it
 * then wires push message handling, the hybrid browser plugins, the loading and ad views, push
 * registration, fonts, statistics and image loading. attachBaseContext runs before onCreate, so
 * the static application reference it stores is already set when onCreate and registerPush use it.
 * Static accessors expose lazily created typefaces and a main-thread Handler, and a single pending
 * string can be handed from one caller to the next.
 */
package com.elvalio.atom.uc;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elvalio.atom.uc.constants.AppConstants;
import com.elvalio.atom.uc.hytive.FinancePlugin;
import com.elvalio.atom.uc.hytive.UCPlugin;
import com.elvalio.atom.uc.hytive.view.DefaultAdView;
import com.elvalio.atom.uc.hytive.view.DefaultLoadingView;
import com.elvalio.atom.uc.logic.AppStatistics;
import com.elvalio.atom.uc.manager.ManagerInitializer;
import com.elvalio.atom.uc.manager.UCCookieManager;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.qupush.PushRTokenParam;
import com.elvalio.atom.uc.qupush.PushMessageManager;
import com.elvalio.atom.uc.qupush.PushConstants;
import com.elvalio.atom.uc.qupush.PushTokenSender;
import com.elvalio.atom.uc.qupush.receiver.PushGidChecker;
import com.elvalio.atom.uc.scheme.SchemeConstants;
import com.elvalio.atom.uc.utils.LogUtils;
import com.elvalio.atom.uc.utils.PushSupportChecker;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.env.ReleaseEnvironment;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.browser.QBrowserInit;
import com.lantalio.hy.controller.LoadingViewManager;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.plugin.share.ShareControler;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.libtask.ProxyConfig;
import com.lantalio.qutui.PushManager;
import com.lantalio.spider.base.detection.DetectionUIHelper;
import com.lantalio.spider.base.share.ShareHandler;

import ctrip.android.device.DeviceProfileClient;

public class UCApplication extends QApplication {
    /**
     * Action the local receiver filters on; only intents carrying exactly this action reach
     * PushMessageManager.
     */
    private static final String NOTIFY_MSG = "com.ctrip.jr_ACTION_NOTIFY_MSG";

    /**
     * Set in attachBaseContext and read by the static helpers below, so those helpers depend on
     * that step having run first.
     */
    private static Application application;

    public static String userAgentSuffix;


    private BroadcastReceiver notifyReceiver;

    private static Typeface financeTypeface;
    private static Typeface dinBoldTypeface;

    private static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        PushMessageManager.getInstance();
        UCCookieManager.getInstance().updateFckCookie();
        new DetectionUIHelper(application).init();
        // Forwards a local broadcast to PushMessageManager only when its action matches
        // NOTIFY_MSG; any other action is just logged.
        notifyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.log("receiver: " + action);
                if(NOTIFY_MSG.equals(action)) {
                    PushMessageManager.getInstance().handleIntent(intent);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFY_MSG);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach the receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(notifyReceiver, intentFilter);
        //设置UserAgent
        ProjectManager.getInstance().appendUserAgent(SchemeConstants.SCHEME + "/" + GlobalEnv.getInstance().getVid());
        LogUtils.log("add Hy Plugin");
        QBrowserInit.init();
        ShareControler.getInstance().setShare(new ShareHandler());
        PluginManager.addGlobalPlugin(UCPlugin.class.getName());
        PluginManager.addGlobalPlugin(FinancePlugin.class.getName());
        // 注册Plugin结束
        DefaultLoadingView defaultLoadingView = new DefaultLoadingView();
        LoadingViewManager.getInstance().setLoadingView(defaultLoadingView);
        // 注册加载中页面
        DefaultAdView defaultAdView = new DefaultAdView();
        LoadingViewManager.getInstance().setAdView(defaultAdView);
        // pushRegistered limits this to one registration per process; if the gid is still empty
        // here, the call does nothing and registerPush can be called again later.
        registerPush();
        loadFinanceTypeface();
        //打点
        AppStatistics.init(getApplication(), "YOUR_APP_ID");
        //创建ImageLoader
        ImageLoader.getInstance(application);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //设置环境为非release时使用可配的环境
        if (!GlobalEnv.getInstance().isRelease()) {
            if (UCDataCache.isPseudoProd()) {
                GlobalEnv.getInstance().setEnv(new ReleaseEnvironment());
            } else {
                AppConstants.setDevServerAddress(UCDataCache.getDevServerAddress());
            }
        }
        // Dev environments get a fixed proxy URL set on ProxyConfig.
        if (GlobalEnv.getInstance().isDev()) {
            ProxyConfig.getInstance().setProxyUrl("http://proxy.beta.example/fca");
        }
        // Stored before ManagerInitializer and the device profile registration below, and before
        // onCreate, all of which use it.
        application = QApplication.getApplication();
        ManagerInitializer.init();
        DeviceProfileClient.Instance().register(application, "YOUR_APP_ID");
    }


    //注册推送
    private static boolean pushRegistered = false;
    /**
     * Registers for push at most once. It needs push support and a non-empty gid, initialises
     * PushManager with that gid and the release flag, then uploads the gid as the token through
     * PushTokenSender. pushRegistered is set only after the send, so a call made while the gid is
     * empty leaves room for a later retry.
     */
    public static void registerPush() {
        if (PushSupportChecker.isSupported() && !pushRegistered) {
            String currentGid = GlobalEnv.getInstance().getGid();
            //gid为空时不注册推送
            if (PushGidChecker.isEmpty(currentGid)) {
                LogUtils.log("gid 为空，无法注册推送");
                return;
            }
            PushManager.getInstance().init(application, GlobalEnv.getInstance().getGid(), GlobalEnv.getInstance().isRelease());
            PushRTokenParam uploadTokenParam = new PushRTokenParam();
            uploadTokenParam.token = currentGid;
            PushTokenSender pushTokenSender = new PushTokenSender(application);
            pushTokenSender.setRequest(PushConstants.UPLOAD_TOKEN, JSON.toJSONString(uploadTokenParam, SerializerFeature.WriteTabAsSpecial));
            pushTokenSender.send();
            pushRegistered = true;
        }
    }

    /**
     * Retries the asset load on each call while the font is still null, so callers must handle a
     * null result if finance.ttf cannot be loaded.
     */
    public static Typeface getFinanceTypeface() {
        if (financeTypeface == null) {
            loadFinanceTypeface();
        }
        return financeTypeface;
    }

    /**
     * Loads DINAlternateBold.ttf from assets on first use; a failed load leaves the field null, so
     * the next call tries again.
     */
    public static Typeface getDinBoldTypeface() {
        if (dinBoldTypeface == null) {
            try {
                dinBoldTypeface = Typeface.createFromAsset(application.getAssets(), "DINAlternateBold.ttf");
            } catch (Exception e) {
                dinBoldTypeface = null; // trying dinBold font fails
                e.printStackTrace();
            }
        }
        return dinBoldTypeface;
    }

    /**
     * Shared by onCreate and getFinanceTypeface; an exception from the asset load is printed and
     * the font stays null instead of stopping startup.
     */
    private static void loadFinanceTypeface() {
        try {
            financeTypeface = Typeface.createFromAsset(application.getAssets(), "finance.ttf");
        } catch (Exception e) {
            financeTypeface = null; // trying finance.ttf font fails
            e.printStackTrace();
        }
    }

    /**
     * Created on the first call and bound to the main looper, so anything posted through it runs
     * on the UI thread.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static String pendingValue;

    public static void setPendingValue(String value) {
        pendingValue = value;
    }

    /**
     * Returns the stored value and clears it, so each value is delivered once; e.g.
     * setPendingValue("a") followed by two calls here gives "a" and then null.
     */
    public static String takePendingValue() {
        String temp = pendingValue;
        pendingValue = null;
        return temp;
    }
}
