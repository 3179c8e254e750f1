/*
 * Holds one pending jump url and an optional log string, set directly or from a push message. It
 * opens the url through CTRouter only when the home page is in the activity stack and the
 * fast-login page is not. Storing a url triggers an immediate attempt while the app is in the
 * foreground; otherwise the url waits for a later jumpDetailPage call, such as AppLaunchManager's
 * launcher action. After an open, both fields are cleared so the url is not opened again. Empty or
 * home urls are discarded without opening.
 */
package com.elvalio.atom.uc.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elvalio.atom.uc.manager.restore.SceneRestoreManager;
import com.elvalio.atom.uc.push.PushMsgModel;
import com.elvalio.atom.uc.scheme.SchemeConstants;

import ctrip.business.manager.AppActivityManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.LogUtil;

/**
 * 跳转url地址管理类
 * 配合快速登录，通知栏等地址跳转
 * 维护跳转状态，首页未就绪时记住地址
 */
public class JumpUrlManager {
    private static final String TAG = "JumpUrlManager";
    private final static String SCHEME_PARAM = "scheme";
    private String mJumpUrl;//跳转地址，可能的场景1.通知栏地址，2.快速登录回来的地址
    /**
     * Sent as a RunNotificationUrl event after the url is opened, and cleared together with the
     * url.
     */
    private String mExtLogString;

    public void setJumpPage(String url) {
        setJumpPage(url, null);
    }

    /** A url that opens another app (such as an ad's target); it is opened like any other jump url. */
    public void setJumpThirdAppUrl(String url) {
        setJumpPage(url, null);
    }

    /**
     * Overwrites any url and log string still pending. extLog is non-null only when the call comes
     * through addNotifyData.
     */
    private void setJumpPage(String url, String extLog) {
        mJumpUrl = url;
        mExtLogString = extLog;
        //应用在前台时立即尝试跳转
        if (AppActivityManager.getInstance().isForegroundState()) {
            jumpDetailPage(FoundationContextHolder.getCurrentActivity());
        }
    }


    private static JumpUrlManager instance;

    /**
     * Created lazily under the class lock.
     */
    public static JumpUrlManager getInstance() {
        if (instance == null) {
            synchronized (JumpUrlManager.class) {
                if (instance == null) {
                    instance = new JumpUrlManager();

                }
            }
        }
        return instance;
    }

    private JumpUrlManager() {
    }

    private void checkRestoreAndReplaceUrl() {
        // Example: a url ending in "?scheme=target" becomes "target"; an absent or empty parameter
        // leaves the url unchanged.
        Uri uriParse = Uri.parse(mJumpUrl);
        String value = uriParse.getQueryParameter(SCHEME_PARAM);
        if (!TextUtils.isEmpty(value)) {
            //使用scheme参数中的地址替换跳转地址
            mJumpUrl = value;
        }
    }

    private void sendLog(String extLog) {
        if (!TextUtils.isEmpty(extLog)) {
            LogEngine.getInstance().logCustom("RunNotificationUrl", extLog, LogEngine.PAGE_SYSTEM);
        }
    }

    public void addNotifyData(PushMsgModel message) {
        if (message != null) {
            // The message's id JSON becomes the log string, sent once the url opens.
            setJumpPage(message.getJumpUrl(), message.getFinMessageIdJsonString());
        }
    }

    /**
     * Synchronized on the manager, so two callers cannot both open and clear the same pending url.
     */
    public synchronized void jumpDetailPage(Context context) {
        if (context == null) {
            // Falls back to the application context, for example when no current activity was
            // available to setJumpPage.
            context = FoundationContextHolder.getContext();
        }
        // An empty url or one starting with the home scheme path is dropped, along with nothing
        // else; the log string stays.
        if (TextUtils.isEmpty(mJumpUrl) || mJumpUrl.startsWith(SchemeConstants.SCHEME + "://home")) {
            //首页跳转或者空跳转直接不处理
            mJumpUrl = null;
            return;
        }
        // Removes that exact substring anywhere. For example, "p?x=1&isTransferHome=true" becomes
        // "p?x=1".
        mJumpUrl = mJumpUrl.replace("&isTransferHome=true", "");
        boolean isHomePageJump = AppLaunchManager.getInstance().isHomePageWorking();
        LogUtil.d("jumpDetailPage:" + mJumpUrl + "--- homePageWorking:" + isHomePageJump);
        // When the home page is not ready, the url and log string stay stored for the next call.
        if (isHomePageJump) {
            // Runs after the strip, so a replacement taken from the scheme parameter keeps any
            // such flag. The replaced url is what gets logged, passed to scene restore and opened.
            checkRestoreAndReplaceUrl();
            LogEngine.getInstance().logCustom("jumpDetailPage", mJumpUrl, LogEngine.PAGE_SYSTEM);
            SceneRestoreManager.getInstance().setJumpUrl(mJumpUrl);
            //跳转url
            CTRouter.openUri(context, mJumpUrl);

            sendLog(mExtLogString);
            mJumpUrl = null;
            mExtLogString = null;
        }
    }
}
