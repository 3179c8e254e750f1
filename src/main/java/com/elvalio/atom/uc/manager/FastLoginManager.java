/*
 * Decides when a logged-in user must pass a second, risk-checked login, and opens that page.
 * isNeedShowFastLogin compares how long the app slept against a threshold. doOpenFastLoginPage
 * sends a pre-login risk check, and its result comes back through the NetworkListener methods
 * below. Those methods either open FastLoginActivity or tell the single registered
 * FastLoginActionListener that the flow ended. A failed or cancelled request also opens the page.
 */
package com.elvalio.atom.uc.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.cache.UserListManager;
import com.elvalio.atom.uc.model.net.NetDispatcher;
import com.elvalio.atom.uc.model.net.cell.CheckRiskPreLoginCell;
import com.elvalio.atom.uc.model.net.cell.req.FastLoginParam;
import com.elvalio.atom.uc.model.net.cell.resp.CheckRiskPreLoginResult;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.utils.SharedPreferencesUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

public class FastLoginManager implements NetworkListener {

    /**
     * Created lazily by getInstance; the second null check inside the class lock keeps two threads
     * from each building an instance.
     */
    private static FastLoginManager instance;
    /**
     * Single listener slot: adding replaces the previous listener. It is called only when the risk
     * check completes without asking for the fast login page.
     */
    private FastLoginActionListener mLoginActionListener;

    /**
     * Read as minutes in release builds; in other builds the same default is read as seconds (see
     * getSleepTime).
     */
    private static final int DEFAULT_APP_SLEEP_TIME = 10;

    private FastLoginManager() {
        super();
    }

    public static FastLoginManager getInstance() {
        if(null == instance) {
            synchronized (FastLoginManager.class) {
                if(null == instance) {
                    instance = new FastLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the threshold in minutes. Outside release, the developer setting is taken as seconds
     * and divided by 60, and a zero or negative setting falls back to 10 seconds; a setting of 30
     * gives 0.5 minutes.
     */
    private double getSleepTime(){
        if(!GlobalEnv.getInstance().isRelease()){
            int time = SharedPreferencesUtil.getInstance().getDevSleepTime();
            double sleepTime = (time > 0 ? time : DEFAULT_APP_SLEEP_TIME) / 60.0D;
            // The toast shows the raw setting, not the converted minutes.
            ToastMaker.showDebugToast("SleepTime(S):" + time);
            return sleepTime;
        }else{
            return DEFAULT_APP_SLEEP_TIME;
        }
    }

    /**
     * AppID 客户端
     * A.   登录态
     * 1.   未登录：否
     * 2.   已登录：是
     * B.   休眠状态
     * 1.    活跃：否
     * 2.    休眠不超过10分钟： 否
     * 3.    休眠超过10分钟：是
     *      程序首次启动： 是 且未弹出支持二次登录
     */
    public boolean isNeedShowFastLogin(long appSleepTime) {
        QLog.d("isNeedShowFastLogin:" + appSleepTime);
        // Counts as logged in only when at least one successful login is recorded and the cached
        // current user info validates.
        boolean isLoginUser = !ArrayUtils.isEmpty(UserListManager.getLoginSuccUserList()) && UCDataCache.getUserInfo().ifValidate();
        // A zero or negative sleep time skips the threshold, so login state alone decides.
        // Otherwise milliseconds become minutes: 900000 ms is 15 minutes, which exceeds the
        // release threshold of 10.
        if(appSleepTime > 0){
            return appSleepTime / 1000.0 / 60 > getSleepTime() && isLoginUser;
        } else {
            return isLoginUser;
        }
    }

    public void doOpenFastLoginPage() {
        QLog.d("FastLoginManager", "AppLaunchManager.getInstance().isActivityShowed(FastLoginActivity.class):" + AppLaunchManager.getInstance().isActivityShowed(FastLoginActivity.class), new Object[0]);
        // Does nothing while the fast login page is already showing, so no second risk request is
        // sent.
        if (AppLaunchManager.getInstance().isActivityShowed(FastLoginActivity.class)) {
            return;
        }
        // "2" is sent when fingerprint verification is enabled for the current open id, "1"
        // otherwise.
        String verifyType = FingerprintUtils.isOpenedFingerVerify(QApplication.getContext(), UCDataCache.getCurPlatOpenId()) ? "2" : "1";
        FastLoginParam param = new FastLoginParam();
        param.devToken = UCDataCache.getCurUserDevToken();
        param.verifyType = verifyType;
        // The callback wraps this manager, so the result arrives in this class's NetworkListener
        // methods.
        NetDispatcher.startRequest(new CheckRiskPreLoginCell(param), new PatchTaskCallback(this));
    }

    public void gotoFastLogin(Context context) {
        ToastMaker.showDebugToast("风控要求二次登录");
        LogEngine.getInstance().log("Risk_Need_QuickLogin");
        Intent intent = new Intent(context, FastLoginActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Single-top reuses the page if it is already on top instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_fastLogin_from_sys", true);
        context.startActivity(intent);
    }

    public void onFastLoginActionEnd() {
        if(null != mLoginActionListener){
            mLoginActionListener.onActionEnd();
        }
    }

    public void addFastLoginListener(FastLoginActionListener listener){
        mLoginActionListener = listener;
    }

    public void removeFastloginListener(){
        mLoginActionListener = null;
    }

    /**
     * 二次登录的流程监听
     */
    public interface FastLoginActionListener{
        /**
         * 全后的回调做完后，调用到此接口
         * 告知调用方
         * 此接口可能会被调用多次
         */
        void onActionEnd();
    }

    @Override
    public void onNetStart(NetworkParam param) {

    }

    @Override
    public void onNetEnd(NetworkParam param) {

    }

    @Override
    public void onNetError(NetworkParam param) {
        // A failed risk check still opens the page, so the user is challenged rather than let
        // through.
        gotoFastLogin(QApplication.getContext());
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Only the risk-check response is handled; other keys are ignored.
        if (UCServiceMap.UC_LOGIN_CHECK_RISK == param.key) {
            CheckRiskPreLoginResult contentResult = (CheckRiskPreLoginResult) param.result;
            // Error code 400 clears the current user's device token and logs out locally without a
            // network request, then still ends the flow.
            if(400 == contentResult.errorCode){
                QLog.d("STATUS_CODE_INVALID_DEV_TOKEN");
                UCDataCache.clearDevTokenByUserId(UCDataCache.getCurPlatOpenId());
                LoginHelper.getInstance().toLogout(false);
            }else if(contentResult.needFastLogin()) {
                gotoFastLogin(QApplication.getContext());
                return;
            }
            onFastLoginActionEnd();
        }
    }

    @Override
    public void onCacheHit(NetworkParam param) {

    }

    @Override
    public void onNetCancel(NetworkParam param) {
        // Cancellation is treated like an error and opens the page.
        gotoFastLogin(QApplication.getContext());
    }
}
