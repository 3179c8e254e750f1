/*
 * Splash screen that either shows the privacy consent dialog or waits for app init, then opens the
 * home scheme and finishes. onCreate picks the path, and each later step is posted as a message to
 * SplashHandler, which calls back into the activity. Agreeing runs full init and schedules the
 * home step; the home step polls until AppInitHelper reports init done. onActionToHome navigates
 * at most once, guarded by mGotoHome, and reports the launch source and permission-dialog time
 * before dispatching. Finishing is also posted through the handler.
 */
package com.ctrip.jr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.manager.JumpUrlManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.DurationLogUtil;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.elvalio.base.router.DispatcherLogic;
import com.elvalio.base.router.DispatcherManager;
import com.elvalio.base.router.SchemeDispatcher;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.util.PrivacyStateManager;

import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.android.pushsdkv2.CtripPushMessage;
import ctrip.android.pushsdkv2.utils.PushUtil;
import ctrip.business.CTUsageStatistics;
import ctrip.business.util.ImmersiveStatusBarUtils;
import ctrip.foundation.util.LogUtil;

import app.branding.BrowserLinkHelper;

import app.crash.AppInitHelper;

import privacy.PrivacyAgreementClient;

import java.lang.ref.WeakReference;

/**
 * 闪屏页
 */
@UIWatchIgnore
public class SplashActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * What codes handled by SplashHandler.handleMessage: the init poll, the home navigation, the
     * privacy agreement and the finish.
     */
    static final int MESSAGE_GO = 0;
    static final int MESSAGE_GOTO_HOME = 1;
    static final int MESSAGE_PRIVACY_AGREE = 2;
    static final int MESSAGE_FINISH = 3;

    // 闪屏延时时间
    private static final long WELCOME_TIME_DELAY = 500;
    private FrameLayout mPrivacyLayout;
    private LinearLayout mPrivacyTipDialog;
    private ActButton mPrivacyBtnAgree;
    private TextView mPrivacyBtnCancel;
    private LinearLayout mPrivacyExitDialog;
    private TextView mPrivacyExitDialogCancel;
    private TextView mPrivacyExitDialogExit;

    /**
     * The handler holds the activity only through a WeakReference, so pending delayed messages do
     * not keep it reachable; onDestroy clears it and sets it to null.
     */
    private Handler mHandler = new SplashHandler(this);
    /**
     * Set once by onActionToHome, so repeated home messages or listener callbacks navigate only
     * once.
     */
    private boolean mGotoHome = false;
    private long timeLog;

    /**
     * Stays 0 unless the privacy dialog was shown; setAppBootExcludeTime uses it to measure how
     * long the dialog stayed up.
     */
    private long permissionStartTime = 0;

    /**
     * Returns the intent's "route_uri" extra when it is non-empty; otherwise it returns the
     * argument, which parseSplashIntent passes as the home scheme. With no extra, the result
     * therefore equals the home scheme.
     */
    private String getRouteUri(String packageName) {
        String result = packageName;
        Intent intent = getIntent();
        if (intent == null) {
            return result;
        }
        String routeUri = intent.getStringExtra("route_uri");
        if (!TextUtils.isEmpty(routeUri)) {
            result = routeUri;
        }
        return result;
    }

    private void initSystemUI() {
        ImmersiveStatusBarUtils.initWindowSettingForCustomImmersive(this);
        ImmersiveStatusBarUtils.setStatusBarTextColor(this, false);
        // Clears fullscreen after the immersive setup so the status bar stays visible with the
        // chosen text color.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        mPrivacyLayout = findViewById(R.id.main_privacy);
        mPrivacyTipDialog = findViewById(R.id.privacy_dialog);
        TextView dialogTxt = findViewById(R.id.privacy_dialog_text1);
        // Turns parts of the layout's dialog text into links; the second text view below gets the
        // alternate set of link texts.
        TextViewUtils.initMultiLinkText(dialogTxt, dialogTxt.getText().toString(), BrowserLinkHelper.getInstance().getLinkTexts(this));

        TextView dialogTxt2 = findViewById(R.id.privacy_dialog_text2);
        TextViewUtils.initMultiLinkText(dialogTxt2, dialogTxt2.getText().toString(), BrowserLinkHelper.getInstance().getAltLinkTexts(this));

        // One shared listener routes the clicks of all four buttons to this activity's onClick.
        CFClickListener cfClickListener = new CFClickListener(this);
        mPrivacyBtnAgree = findViewById(R.id.btn_agree);
        mPrivacyBtnAgree.setOnClickListener(cfClickListener);
        mPrivacyBtnCancel = findViewById(R.id.btn_cancel);
        mPrivacyBtnCancel.setOnClickListener(cfClickListener);

        mPrivacyExitDialog = findViewById(R.id.privacy_exit_dialog);
        mPrivacyExitDialogCancel = findViewById(R.id.exit_dialog_cancel);
        mPrivacyExitDialogCancel.setOnClickListener(cfClickListener);
        mPrivacyExitDialogExit = findViewById(R.id.exit_dialog_exit);
        mPrivacyExitDialogExit.setOnClickListener(cfClickListener);
    }

    private void onActionInitGo() {
        LogUtil.d("LaunchInit", "initllama--SplashActivity-InitGo:" + (System.currentTimeMillis() - timeLog));
        // Sent with no delay, because init is already known to be done when this runs.
        mHandler.sendEmptyMessage(MESSAGE_GOTO_HOME);
    }

    private void onActionPrivacyAgree() {
        // Drops any further queued agreement messages, so the steps below run once per agree
        // message handled.
        mHandler.removeMessages(MESSAGE_PRIVACY_AGREE);
        PrivacyStateManager.getInstance().setPrivacyAgreed();

        HomeConfig.setAppNewInstall(true);
        AppBootUtil.updateBoostInstallStatus(this);

        // Data collection is unblocked before initApp, so init starts with collection already
        // allowed.
        AppInitHelper.unblockDataCollection();

        AppInitHelper.initApp();
        (new PrivacyAgreementClient()).requestPrivacyAgreement();
        // Home navigation waits WELCOME_TIME_DELAY (500 ms); the GOTO_HOME handler still re-checks
        // that init has finished.
        mHandler.sendEmptyMessageDelayed(MESSAGE_GOTO_HOME, WELCOME_TIME_DELAY);
    }

    private void onActionPrivacyShow() {
        mPrivacyLayout.setVisibility(View.VISIBLE);
        LogUtil.d("LaunchInit", "initllama--SplashActivity-onActionPrivacyShow: " + (System.currentTimeMillis() - timeLog));
    }

    private void onActionToHome() {
        // For a new install or an update, when InitDataManager reports no pending init, navigation
        // stops here, and a response listener runs this method again later.
        if ((HomeConfig.isAppNewInstall() || HomeConfig.isAppNewUpdate()) && !InitDataManager.getInstance().isInitPending()) {
            InitDataManager.getInstance().setResponseListener(() -> {
                onActionToHome();
            });
            return;
        }
        if (mGotoHome) {
            return;
        }
        mGotoHome = true;
        // Removes queued home messages, since navigation is now under way.
        mHandler.removeMessages(MESSAGE_GOTO_HOME);
        // Must run before the intent is dispatched so the dialog time is recorded with this boot.
        setAppBootExcludeTime();

        LogUtil.d("LaunchInit", "initllama--SplashActivity-toHome:" + (System.currentTimeMillis() - timeLog));
        DurationLogUtil.log("CFAppCallHomeMainTime");
        String homeScheme = SchemeDispatcher.getHomeScheme(this);
        parseSplashIntent(homeScheme);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(homeScheme));
        // Limiting the intent to this package keeps the home scheme inside this app.
        intent.setPackage(getPackageName());
        //正常跳首页逻辑
        DispatcherLogic.processIntent(this, intent);
        DispatcherManager.getInstance().setSplashDisplayed(true);
        // Finishing goes through the handler, so the activity closes after the dispatch above has
        // returned.
        mHandler.sendEmptyMessage(MESSAGE_FINISH);
    }

    private void parseSplashIntent(String homeScheme) {
        LogUtil.d("homeScheme = " + homeScheme + ", packagename = " + getPackageName());
        String routeUri = getRouteUri(homeScheme);
        LogUtil.e("getRouteUri:" + routeUri);

        // Any route not starting with the home scheme counts as an external launch, e.g. a
        // route_uri extra with another host; with no extra, the route equals the home scheme and
        // the launch is reported as "default".
        if (!routeUri.startsWith(homeScheme)){//外部Intent进入，uri和首页scheme不匹配
            JSONObject object = new JSONObject();
            object.put("homeScheme", routeUri);
            LogEngine.getInstance().logCustom("InterceptRouterUri", object,"finapp_system");
            JumpUrlManager.getInstance().setJumpPage(routeUri);
            String authority = Uri.parse(routeUri).getAuthority();
            String type = "url";
            // A "push" authority marks a notification launch, and the push message's deep link, if
            // present, replaces the route for reporting.
            if (!TextUtils.isEmpty(authority) && authority.equals("push")) {
                CtripPushMessage mMessage = PushUtil.getPushMessage(getIntent());
                type = "notification";
                if(mMessage != null && !TextUtils.isEmpty(mMessage.getDeepLink())){
                    routeUri = mMessage.getDeepLink();
                }
            }
            CTUsageStatistics.getInstance().sendLaunch(type, routeUri, CTUsageStatistics.getInstance()
                    .formatActivityReferer(this));
        } else {
            CTUsageStatistics.getInstance().sendLaunch("default", "", CTUsageStatistics.getInstance()
                    .formatActivityReferer(this));
        }
    }

    private void setAppBootExcludeTime() {
        // Runs only when the privacy dialog was shown; durations of 10 ms or less are not
        // recorded.
        if (permissionStartTime > 0) {
            long time = System.currentTimeMillis() - permissionStartTime;
            if (time > 10) {
                AppBootUtil.sHandlePermissionTime = time;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mPrivacyBtnAgree)) {
            // Agreement is posted as a message rather than run directly, so the agree steps run
            // from the handler.
            mPrivacyLayout.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(MESSAGE_PRIVACY_AGREE);
        } else if (v.equals(mPrivacyBtnCancel)) {
            mPrivacyTipDialog.setVisibility(View.GONE);
            mPrivacyExitDialog.setVisibility(View.VISIBLE);
        } else if (v.equals(mPrivacyExitDialogCancel)) {
            mPrivacyExitDialog.setVisibility(View.GONE);
            mPrivacyTipDialog.setVisibility(View.VISIBLE);
        } else if (v.equals(mPrivacyExitDialogExit)) {
            // Exiting both finishes the task's activities and kills the process, so nothing keeps
            // running without consent.
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DurationLogUtil.log("CFAppFinishLaunchingTime");
        // Passing null drops any saved state, so the splash always starts from a fresh layout.
        super.onCreate(null);

        initSystemUI();

        // Baseline for the elapsed times logged by the later launch steps.
        timeLog = System.currentTimeMillis();
        LogUtil.d("LaunchInit", "initllama--SplashActivity-onCreate: " + (timeLog - AppInitHelper.getAppBirthTime()));

        setContentView(R.layout.activity_splash);

        initView();
        // The privacy dialog takes priority; otherwise go home at once if init is done, or begin
        // polling.
        if (PrivacyStateManager.getInstance().isNeedShowPrivacy()) {
            permissionStartTime = System.currentTimeMillis();
            onActionPrivacyShow();
        } else if (AppInitHelper.isInitialized()) {
            onActionInitGo();
        } else {
            // This polls every 50 ms until init completes.
            mHandler.sendEmptyMessageDelayed(MESSAGE_GO, 50);
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Clearing all messages stops the polling loops and the pending finish from running
            // after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the splash and the privacy dialog cannot be dismissed with the
            // back key.
            return true;//屏蔽返回按键
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class SplashHandler extends Handler {
        private final WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity splashActivity) {
            this.activityRef = new WeakReference<>(splashActivity);
        }

        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = activityRef.get();
            // If the activity has already been collected, the message is dropped.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_GO:
                    LogUtil.d("LaunchInit", "MESSAGE_GO:" + AppInitHelper.isInitialized());
                    // Removes duplicates before re-posting, so at most one poll message is queued.
                    activity.mHandler.removeMessages(MESSAGE_GO);
                    if (AppInitHelper.isInitialized()) {
                        activity.onActionInitGo();
                    } else {
                        activity.mHandler.sendEmptyMessageDelayed(MESSAGE_GO, 50);
                    }
                    break;
                case MESSAGE_GOTO_HOME:
                    LogUtil.d("LaunchInit", "MESSAGE_GOTO_HOME:" + AppInitHelper.isInitialized());
                    activity.mHandler.removeMessages(MESSAGE_GOTO_HOME);
                    if (AppInitHelper.isInitialized()) {
                        activity.onActionToHome();
                    } else {
                        // The handler keeps re-polling every 50 ms until init is done.
                        activity.mHandler.sendEmptyMessageDelayed(MESSAGE_GOTO_HOME, 50);
                    }
                    break;
                case MESSAGE_PRIVACY_AGREE:
                    activity.onActionPrivacyAgree();
                    break;
                case MESSAGE_FINISH:
                    activity.finish();
                    activity.overridePendingTransition(2130771981, 2130771981);
                    // The splash end time is recorded after finish, once navigation has been
                    // dispatched.
                    AppBootUtil.setSplashEnd(System.currentTimeMillis());
                    break;
            }
        }
    }
}
