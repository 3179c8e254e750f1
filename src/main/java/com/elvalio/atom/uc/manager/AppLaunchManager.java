/*
 * Reacts to app foreground and background events from AppActivityManager and runs the follow-up
 * work when the app comes back. A foreground event goes to the scene-restore manager, and on a
 * warm return the launcher action runs. That action either opens the fast-login page and holds the
 * pending jump until that page reports its end, or hands the pending jump to JumpUrlManager at
 * once. One instance is created lazily, and building it registers the listener and the login event
 * hooks. isHomePageWorking, built on a scan of the activity stack, is what JumpUrlManager checks
 * before it opens a url.
 */
package com.elvalio.atom.uc.manager;

import android.app.Activity;

import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.uc.manager.login.FastLoginManager;
import com.elvalio.atom.uc.manager.restore.SceneRestoreManager;
import com.elvalio.atom.uc.manager.userinfo.SyncInfoManager;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.push.PushMsgManager;
import com.elvalio.atom.uc.utils.ToastMaker;

import adtrack.HuaweiAdTracker;
import app.login.push.LoginPushManager;
import app2.AppFlavor;
import ctrip.business.manager.AppActivityManager;

import java.util.List;

/**
 * App启动管理类
 */
public class AppLaunchManager implements AppActivityManager.ActivityEventListener {
    /**
     * Volatile, so that the double-checked lock in init publishes a fully constructed instance to
     * other threads.
     */
    private static volatile AppLaunchManager instance;

    /**
     * Reached only through init, so the listener and the login events are registered once, when
     * the single instance is built.
     */
    private AppLaunchManager() {
        AppActivityManager.getInstance().addEventListener(this);
        registerLaunchEvent();
    }

    /**
     * Calls init every time, so the first caller from anywhere creates and registers the instance.
     */
    public static AppLaunchManager getInstance() {
        init();
        return instance;
    }

    public static void init() {
        if (instance == null) {
            synchronized (AppLaunchManager.class) {
                if (instance == null) {
                    instance = new AppLaunchManager();
                }
            }
        }
    }

    @Override
    public void appForeground(Activity activity, boolean isColdStart, long duration) {
        // 前台事件处理
        SceneRestoreManager.getInstance().onForeground(isColdStart);
        // A cold start does not run the launcher action from here.
        if (!isColdStart) {
            executeLauncherAction(activity, duration);
        }
    }

    @Override
    public void appBackground(Activity activity) {
        // 后台事件处理
        SceneRestoreManager.getInstance().onBackground();
        // A centered toast with the app name is shown each time the app moves to the background.
        ToastMaker.showCenterToast(AppFlavor.getAppName());
    }


    /*
     * 启动后操作，检查是否展示快速登录页
     */
    public void executeLauncherAction(final Activity activity, long duration) {
        // Scheduled before the fast-login decision, so it runs whichever branch is taken.
        SceneRestoreManager.getInstance().checkSceneRestoreDelayed();
        if (FastLoginManager.getInstance().isNeedShowFastLogin(duration)) {
            //跳转快速登录页回来时
            FastLoginManager.getInstance().addFastLoginListener(new FastLoginManager.FastLoginActionListener() {
                // Runs once the fast-login page reports its end: the held url is opened, then the
                // listener is removed so that a later end of that page does not repeat the jump.
                @Override
                public void onActionEnd() {
                    JumpUrlManager.getInstance().jumpDetailPage(activity);
                    FastLoginManager.getInstance().removeFastloginListener();
                }
            });
            // Opened only after the listener is attached, so the end callback is not missed.
            FastLoginManager.getInstance().doOpenFastLoginPage();
        } else {
            //默认正常场景
            JumpUrlManager.getInstance().jumpDetailPage(activity);
        }
        //初始化推送、同步用户信息等耗时操作
        if (duration <= 0) {
            //初始化push，并开始拉取信息
            PushMsgManager.getInstance().initCTPush();
            //处理用户信息
            SyncInfoManager.getInstance().syncInfoRequest("APP_LAUNCH");
            // Part of the launch-only work. When duration is positive, push init, info sync, the
            // risk app list and delivery reporting are all skipped.
            SyncInfoManager.getInstance().syncRiskAppList();
            // 投放埋点上报
            HuaweiAdTracker.reportDelivery();
        }
    }


    /*
     * 根据className判断该Activity是否在打开栈中
     */
    public boolean isActivityShowed(Class<?> className) {
        // Linear scan of the current stack: an entry matches when its name equals the class's
        // fully qualified name.
        List<AppActivityManager.ActInfo> list = AppActivityManager.getInstance().getCurrActivityStack();
        boolean isShow = false;
        for (AppActivityManager.ActInfo act : list) {
            if (act.name.equals(className.getName())) {
                isShow = true;
                break;
            }
        }
        return isShow;
    }


    /**
     * 首页是否可以处理页面跳转
     *
     * @return 非快速登录打开其它子页面，都认为首页可以处理跳转
     */
    public boolean isHomePageWorking() {
        // Example: a stack holding UCHomeActivity and FastLoginActivity gives false, so
        // JumpUrlManager keeps its url for a later call.
        return isActivityShowed(UCHomeActivity.class)
                && !isActivityShowed(FastLoginActivity.class);
    }


    public void registerLaunchEvent() {
        LoginPushManager.getInstance().registerListeners();
        SyncInfoManager.getInstance().registerLoginEvent();
    }

    /**
     * Undoes exactly the two registrations that registerLaunchEvent makes.
     */
    public void unRegisterLaunchEvent() {
        LoginPushManager.getInstance().unregisterListeners();
        SyncInfoManager.getInstance().unregisterLoginEvent();
    }
}
