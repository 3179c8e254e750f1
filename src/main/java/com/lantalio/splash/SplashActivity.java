/*
 * Runs the launch screen: on create it either shows a privacy consent overlay or waits, polling
 * every 50 ms on a handler, until app initialization reports done, then may request a splash ad
 * with a 3000 ms timeout before routing home. Every timed step goes through one handler whose
 * messages drive a small state machine. onActionToHome is guarded so the home dispatch happens
 * once, whether the ad result, the ad timeout or the consent path triggers it. Going home builds
 * an ACTION_VIEW intent from the configured home scheme or a launch-intent route extra, hands it
 * to the dispatcher, then finishes without animation.
 */
package com.lantalio.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.ctrip.jr.R;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.home.manager.InitDataManager;
import com.elvalio.atom.uc.UCInitApp;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.JumpUrlManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.DurationLogUtil;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.atomenv.privacy.PrivacyStateManager;
import com.lantalio.config.SpiderConfigure;
import com.lantalio.core.QLaunchInit;
import com.lantalio.dispatcher.DispatcherLogic;
import com.lantalio.dispatcher.DispatcherManager;
import com.lantalio.dispatcher.QunarEntrance;
import com.lantalio.llama.base.InitTimeHelper;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.patch.BaseActivity;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.spider.PrivacyAffectManager;
import com.lantalio.spider.sdk.ad.AdInfo;
import com.lantalio.spider.sdk.ad.AdConfig;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import ctrip.android.adlib.nativead.listener.SplashAdListener;

import java.lang.ref.WeakReference;

@UIWatchIgnore
public class SplashActivity extends BaseActivity implements View.OnClickListener, QunarEntrance {
    /**
     * Time the ad request gets before MESSAGE_JUMP_AD forces the move home; 3 * 1000 = 3000 ms.
     */
    static final long REQUEST_AD_TIME_OUT = 3 * 1000;

    /**
     * Message codes handled by SplashHandler; MESSAGE_GO and MESSAGE_GOTO_HOME re-post themselves
     * every 50 ms while initialization is still running.
     */
    static final int MESSAGE_GO = 0;
    static final int MESSAGE_GOTO_HOME = 1;
    static final int MESSAGE_PRIVACY_AGREE = 2;
    static final int MESSAGE_FINISH = 3;
    static final int MESSAGE_JUMP_AD = 4;    //开屏页广告超时消息

    //引导停留时间
    private static final long WELCOME_TIME_DELAY = 1000;

    /**
     * Holds the activity only weakly; onDestroy drops all pending messages and nulls this field,
     * which ends any polling loop.
     */
    private Handler mHandler = new SplashHandler(this);
    /**
     * Wall-clock time at onCreate, used as the base for the elapsed-time log lines in later steps.
     */
    private long timeLog;
    // 广告数据
    private FrameLayout mADLayout;
    // 隐私弹层
    private FrameLayout mPrivacyLayout;
    private LinearLayout mPrivacyTipDialog;
    private ActButton mPrivacyBtnAgree;
    private TextView mPrivacyBtnCancel;
    private LinearLayout mPrivacyExitDialog;
    private TextView mPrivacyExitDialogCancel;
    private TextView mPrivacyExitDialogExit;

    /**
     * Set false once the ad timeout fires; the ad callbacks then return early so a late ad result
     * cannot act after home was already opened.
     */
    private boolean mCanShowAD = true;

    @Override
    protected boolean needOnCreateSendBroadcast() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logged before super.onCreate, so the mark comes ahead of the base class work.
        DurationLogUtil.log("CFAppFinishLaunchingTime");
        super.onCreate(savedInstanceState);
        timeLog = System.currentTimeMillis();
        QLog.d("QLaunchInit", "initllama--SplashActivity, onCreate -" + (timeLog - InitTimeHelper.getInstance().getStartTime()));
        setContentView(R.layout.spider_splash_layout);
        initView();
        QLog.d("QLaunchInit", "initllama--SplashActivity-initView " + (System.currentTimeMillis() - timeLog));

        // Consent comes first: when the overlay is needed, no init polling starts here, and the
        // flow continues only from the agree button via MESSAGE_PRIVACY_AGREE.
        if (PrivacyStateManager.getInstance().isNeedShowPrivacy()) {
            onActionPrivacyShow();
        } else {
            if (LlamaAppInitHelper.isLoadDone()) {
                onActionInitGo();
            } else {
                //延时轮询 直至初始化完成     WARNING 稍微提高mHandler消息延时时长 防止过于迅速的轮训占用大量CPU
                mHandler.sendEmptyMessageDelayed(MESSAGE_GO, 50);
            }
        }
    }


    /**
     * Binds the ad container and the two privacy dialogs; all four buttons share one
     * QavOnClickListener constructed with this activity, and onClick below matches the clicked
     * view against each button field.
     */
    private void initView() {
        mADLayout = findViewById(R.id.spider_splash_ad_layout);
        mPrivacyLayout = findViewById(R.id.splash_privacy_layout);
        mPrivacyTipDialog = findViewById(R.id.splash_privacy_tip_dialog);
        TextView privacyLinkTips = findViewById(R.id.splash_privacy_link_tips);
        // Turns the tip text into links using the protocol list from PrivacyAffectManager; the
        // view's current text is passed back in as the source string.
        TextViewUtils.initMultiLinkText(privacyLinkTips, privacyLinkTips.getText().toString(), PrivacyAffectManager.getInstance().getProtocolList(this));
        QavOnClickListener qavOnClickListener = new QavOnClickListener(this, true);
        mPrivacyBtnAgree = findViewById(R.id.splash_privacy_btn_agree);
        mPrivacyBtnAgree.setOnClickListener(qavOnClickListener);
        mPrivacyBtnCancel = findViewById(R.id.splash_privacy_btn_cancel);
        mPrivacyBtnCancel.setOnClickListener(qavOnClickListener);
        mPrivacyExitDialog = findViewById(R.id.splash_privacy_exit_dialog);
        mPrivacyExitDialogCancel = findViewById(R.id.splash_privacy_exit_dialog_cancel);
        mPrivacyExitDialogCancel.setOnClickListener(qavOnClickListener);
        mPrivacyExitDialogExit = findViewById(R.id.splash_privacy_exit_dialog_exit);
        mPrivacyExitDialogExit.setOnClickListener(qavOnClickListener);
    }

    /**
     * Runs once initialization is done: creates the shortcut, then either starts the ad request
     * with its timeout armed or goes straight home.
     */
    private void onActionInitGo() {
        QLog.d("QLaunchInit", "initllama--SplashActivity-InitGo:" + (System.currentTimeMillis() - timeLog));
        //加载完成后 先直接创建快捷方式
        createShortCut();
        if (InitDataManager.getInstance().isShowOpenScreenAd()) {
            //开屏页广告
            mHandler.sendEmptyMessageDelayed(MESSAGE_JUMP_AD, REQUEST_AD_TIME_OUT);
            onActionShowAD();
        } else {
            onActionToHome();
        }
    }

    /**
     * Requests one splash ad; each callback first checks mCanShowAD and cancels the pending
     * timeout, so whichever of the ad result or the timeout comes first decides the flow.
     */
    private void onActionShowAD() {
        AdConfig.Builder builder = new AdConfig.Builder()
                .setPositionId("01JRLFZQ01162XCSJNFJRWQMT")
                .setDuration(2000)
                .setLogoResId(R.mipmap.spider_adsplash_logo)
                .setDefaultLogoResId(R.mipmap.spider_adsplash_logo)
                .setDebug(false);

        LogEngine.getInstance().log("TripMobAdSplash_Init");
        DurationLogUtil.log("CFAppRequestTimelySplashAD");
        ctrip.android.adlib.AdSdk.loadSplashAd(getContext(), builder.build(), new SplashAdListener() {
            @Override
            public void onSuccess(AdInfo mAdInfo) {
                DurationLogUtil.log("CFAppTimelySplashADSuccess");
                LogEngine.getInstance().log("TripMobAdSplash_onSuccess");
                // The timeout already fired and home is opening; the late result is ignored.
                if (!mCanShowAD) {
                    return;
                }
                mHandler.removeMessages(MESSAGE_JUMP_AD);
                // A success without a view is treated like a failure. With a view the ad stays on
                // screen and no home message is posted here; among the shown callbacks, the next
                // step home comes from onEvent.
                if (mAdInfo.adView != null) {
                    mADLayout.addView(mAdInfo.adView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    //关闭Crn加载蒙层
                    HomeConfig.setCrnLoadingMaskDisplay(false);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_GOTO_HOME);
                }
            }

            @Override
            public void onFailed(String msg) {
                DurationLogUtil.log("CFAppTimelySplashADFail");
                LogEngine.getInstance().log("TripMobAdSplash_onFailed", msg);
                if (!mCanShowAD) {
                    return;
                }
                mHandler.removeMessages(MESSAGE_JUMP_AD);
                mHandler.sendEmptyMessage(MESSAGE_GOTO_HOME);
            }

            @Override
            public void onEvent(String clickUrl, int type, Object tag) {
                LogEngine.getInstance().log("TripMobAdSplash_onEvent", "广告: onEvent:" + type + ",url:" + clickUrl);
                if (!mCanShowAD) {
                    return;
                }
                mHandler.removeMessages(MESSAGE_JUMP_AD);
                // Type 2 stores a jump page built by AdSplashHelper.obtainJumpUrl, type 8 stores
                // the raw URL as a third-party app jump; any other type goes home with no jump
                // stored.
                if (type == 2) {
                    //内部h5
                    JumpUrlManager.getInstance().setJumpPage(AdSplashHelper.obtainJumpUrl(clickUrl));
                } else if (type == 8) {
                    //外部 第三方app

                    JumpUrlManager.getInstance().setJumpThirdAppUrl(clickUrl);
                }
                mHandler.sendEmptyMessage(MESSAGE_GOTO_HOME);
            }
        });
    }

    private void onActionPrivacyShow() {
        mPrivacyLayout.setVisibility(View.VISIBLE);
        QLog.d("QLaunchInit", "initllama--SplashActivity-onActionPrivacyShow: " + (System.currentTimeMillis() - timeLog));
    }

    /**
     * Removes a duplicate agree message, records the new privacy state and runs post-consent
     * initialization, then waits WELCOME_TIME_DELAY (1000 ms) before MESSAGE_GOTO_HOME, which
     * keeps polling until loading is done. This route does not call onActionInitGo, so no ad is
     * requested and createShortCut is not called.
     */
    private void onActionPrivacyAgree() {
        mHandler.removeMessages(MESSAGE_PRIVACY_AGREE);
        PrivacyStateManager.getInstance().setState(20);
        // 用户同意隐私政策后 初始化最基本的内容
        UCInitApp.getInstance().privacyAgreeAction();
        QLaunchInit.getInstance().setPrivacyAgree();
        mHandler.sendEmptyMessageDelayed(MESSAGE_GOTO_HOME, WELCOME_TIME_DELAY);
    }

    /**
     * Ad timeout: mCanShowAD is cleared before going home so any later ad callback returns early.
     */
    private void onActionJumpAD() {
        DurationLogUtil.log("CFAppTimelySplashADOvertime");
        mHandler.removeMessages(MESSAGE_JUMP_AD);
        mCanShowAD = false;
        onActionToHome();
    }

    /**
     * Guards onActionToHome so the dispatch and finish happen at most once per activity instance,
     * even when the timeout and an ad callback race.
     */
    private boolean mGotoHome = false;

    private void onActionToHome() {
        if (mGotoHome) {
            return;
        }
        mGotoHome = true;
        QLog.d("QLaunchInit", "initllama--SplashActivity-toHome:" + (System.currentTimeMillis() - timeLog));
        // Drops a queued GOTO_HOME so a pending poll does not come back here; the flag above would
        // stop it anyway.
        mHandler.removeMessages(MESSAGE_GOTO_HOME);
        DurationLogUtil.log("CFAppCallHomeMainTime");

        final String defaultUri = SpiderConfigure.getInstance().getConfigure().getHomeScheme(this);
        QLog.i("getHomeScheme:" + defaultUri);
        String jumpUri = getRouteUri(defaultUri);
        QLog.i("getRouteUri:" + jumpUri);
        String url = defaultUri;
        Uri jump = Uri.parse(jumpUri);
        // Example: with no route_uri, jumpUri equals defaultUri and the intent opens the home
        // scheme with nothing stored. An http route on the one host named here replaces the intent
        // data outright; any other differing route keeps the home scheme as data and is saved in
        // JumpUrlManager as a jump page, with an InterceptRouterUri log.
        if ("http".equals(jump.getScheme()) && "scrimmage.qunar.com".equals(jump.getHost())) {
            url = jumpUri;
        } else if (!jumpUri.equals(defaultUri)) {
            new LogEngine.Builder().put("url", jumpUri).log("InterceptRouterUri");
            JumpUrlManager.getInstance().setJumpPage(jumpUri);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Limiting the intent to this app's package keeps the view intent from resolving to other
        // apps.
        intent.setPackage(this.getPackageName());
        DispatcherLogic.processIntent(this, intent);
        DispatcherManager.getInstance().setSplashDisplayed(true);
        // Finish is posted rather than called directly, so it runs after the current message or
        // callback returns.
        mHandler.sendEmptyMessage(MESSAGE_FINISH);
    }

    @Override
    public void onClick(View v) {
        // Passes the click to QASMDispatcher with a method signature string before the view
        // checks.
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Agree hides the whole overlay and posts MESSAGE_PRIVACY_AGREE; cancel swaps the tip
        // dialog for the exit dialog and its cancel swaps back; exit closes every activity in the
        // task and kills the process.
        if (v.equals(mPrivacyBtnAgree)) {
            mPrivacyLayout.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(MESSAGE_PRIVACY_AGREE);
        } else if (v.equals(mPrivacyBtnCancel)) {
            mPrivacyTipDialog.setVisibility(View.GONE);
            mPrivacyExitDialog.setVisibility(View.VISIBLE);
        } else if (v.equals(mPrivacyExitDialogCancel)) {
            mPrivacyExitDialog.setVisibility(View.GONE);
            mPrivacyTipDialog.setVisibility(View.VISIBLE);
        } else if (v.equals(mPrivacyExitDialogExit)) {
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks and messages stops the polling loops and the ad timeout from
        // firing into a destroyed activity.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Static with a weak reference so queued delayed messages do not keep the activity alive; once
     * the activity is gone, messages are dropped.
     */
    private static class SplashHandler extends Handler {
        private final WeakReference<SplashActivity> mActivity;

        SplashHandler(SplashActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SplashActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_GO: //同意隐私协议，应用初始化完成后，go启动
                    //轮询占用CPU的问题 精简此处非常重要
                    QLog.d("QLaunchInit", "MESSAGE_GO:" + LlamaAppInitHelper.isLoadDone());
                    // Removing before re-posting keeps at most one MESSAGE_GO queued, so the poll
                    // never multiplies.
                    activity.mHandler.removeMessages(MESSAGE_GO);
                    if (LlamaAppInitHelper.isLoadDone()) {
                        activity.onActionInitGo();
                    } else {
                        //延时轮询 直至初始化完成     WARNING 稍微提高mHandler消息延时时长 防止过于迅速的轮训占用大量CPU
                        activity.mHandler.sendEmptyMessageDelayed(SplashActivity.MESSAGE_GO, 50);
                    }
                    break;
                case MESSAGE_GOTO_HOME: //启动Home
                    QLog.d("QLaunchInit", "MESSAGE_GOTO_HOME:" + LlamaAppInitHelper.isLoadDone());
                    //轮询占用CPU的问题 精简此处非常重要
                    activity.mHandler.removeMessages(MESSAGE_GOTO_HOME);
                    // Same single-message poll as MESSAGE_GO, so home waits for initialization
                    // even after consent.
                    if (LlamaAppInitHelper.isLoadDone()) {
                        activity.onActionToHome();
                    } else {
                        //延时轮询 直至初始化完成     WARNING 稍微提高mHandler消息延时时长 防止过于迅速的轮训占用大量CPU
                        activity.mHandler.sendEmptyMessageDelayed(SplashActivity.MESSAGE_GOTO_HOME, 50);
                    }
                    break;
                case MESSAGE_PRIVACY_AGREE:
                    activity.onActionPrivacyAgree();
                    break;
                case MESSAGE_FINISH:
                    activity.finish();
                    // Applies a no-animation transition to the exit, right after finish.
                    activity.overridePendingTransition(R.anim.atom_uc_no_animation, R.anim.atom_uc_no_animation);
                    break;
                case MESSAGE_JUMP_AD:
                    activity.onActionJumpAD();
                    break;
            }
        }
    }

    /**
     * 关闭物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns the launch intent's route_uri extra, falling back to defaultUri when the intent is
     * null or the extra is null or empty.
     */
    private String getRouteUri(String defaultUri) {
        Intent startIntent = getIntent();
        if (startIntent == null) {
            return defaultUri;
        }
        String jumpUri = startIntent.getStringExtra("route_uri");
        if (TextUtils.isEmpty(jumpUri)) {
            return defaultUri;
        }
        return jumpUri;
    }

    /**
     * Sets the is_create_shortcut flag in the named storage the first time, unless shortcuts are
     * switched off; any storage error is logged and not rethrown.
     */
    public void createShortCut() {
        //创建快捷方式的Intent
        try {
            final Storage storage = Storage.newStorage(this, "qunar_sys");
            if (!SwitchEnv.getInstance().isNoShortCut() && !storage.getBoolean("is_create_shortcut", false)) {
                storage.putBoolean("is_create_shortcut", true);
            }
        } catch (Throwable e) {
            QLog.e(e);
        }

        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //是否允许重复创建  
        shortcutIntent.putExtra("duplicate", false);
        //要创建快捷方式的名称  
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.spider_app_name));
        //要创建快捷方式的图标  
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this.getApplicationContext(), R.mipmap.spider_ic_launcher);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        Intent intent = new Intent();
        //开启该快捷方式要执行的Activity  
        intent.setClass(this.getApplicationContext(), this.getClass());
        //设置Action  
        intent.setAction(Intent.ACTION_MAIN);
        //添加Category  
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcutIntent);
    }
}
