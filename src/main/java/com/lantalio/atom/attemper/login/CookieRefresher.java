/*
 * Holds the signed-in user's uuid, three cookie values, expiry and user name, and decides whether
 * to ask the server to renew the cookies. Each getter reads the live value from GlobalEnv's user
 * result and falls back to the copy cached by initCookie when the live value is empty or absent.
 * clearMemCookie drops the cached copies. refreshCookieIfNeed checks the getters' values and, when
 * expiry is less than a day away, doRefreshRequest queues p_ucUpdateCookie with a CookieCallback.
 */
package com.lantalio.atom.attemper.login;

import android.os.Handler;
import android.text.TextUtils;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.login.callback.CookieCallback;
import com.lantalio.atom.attemper.login.model.uc.RefreshCookieParam;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.uc.model.GlobalUCUserInfo;
import com.lantalio.atomenv.uc.model.GlobalUCookie;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;

public class CookieRefresher {

    private static CookieRefresher instance;

    /**
     * Lazy singleton created on first call; all callers share the cached fields of this one
     * instance.
     */
    public static CookieRefresher getInstance() {
        if (instance == null) {
            instance = new CookieRefresher();
        }
        return instance;
    }

    // 最后更新的cookie值
    private String cachedUuid = null;
    private String cachedQcookie = null;
    private String cachedVcookie = null;
    private String cachedTcookie = null;
    private String cachedExpireTime = null;
    private String cachedUserName = null;


    /***
     * 初始化cookie信息
     */
    public void initCookie() {
        QLog.d("CookieRefresher", "initCookie");
        try {
            GlobalUCUserInfo ucUserInfo = null;
            // A null anywhere along this chain throws and is caught below, leaving every cached
            // field unchanged.
            ucUserInfo = GlobalEnv.getInstance().getGlobalUCUserResult().getData().getUinfo();

            if (ucUserInfo != null) {
                // Fields are only overwritten when user info exists, so a call without it keeps
                // earlier cached values instead of clearing them.
                cachedUuid = ucUserInfo.uuid;
                cachedExpireTime = ucUserInfo.exptime;
                cachedUserName = ucUserInfo.uname;
            }
            GlobalUCookie ucookie = null;
            if (ucUserInfo != null) {
                ucookie = ucUserInfo.getUCookie();
            }
            if (ucookie != null) {
                cachedQcookie = ucookie.qcookie;
                cachedVcookie = ucookie.vcookie;
                cachedTcookie = ucookie.tcookie;
            }
        } catch (Throwable e) {
            QLog.e("CookieRefresher", e);
        }
    }

    public void clearMemCookie() {
        cachedUuid = null;
        cachedQcookie = null;
        cachedVcookie = null;
        cachedTcookie = null;
        cachedExpireTime = null;
        cachedUserName = null;
    }

    public String getUuid() {
        try {
            // If this chain throws, the cache is never consulted: the catch returns null even when
            // cachedUuid holds a value, and the other getters behave the same way.
            GlobalUCUserInfo ucUserInfo = GlobalEnv.getInstance().getGlobalUCUserResult()
                    .getData().getUinfo();
            String uuid = null;
            if (ucUserInfo != null) {
                uuid = ucUserInfo.uuid;
            }
            // TextUtils.isEmpty treats null and the empty string alike, so an empty live uuid also
            // falls back to the cached one.
            if (TextUtils.isEmpty(uuid)) {
                uuid = cachedUuid;
            }
            return uuid;
        } catch (Throwable e) {
            QLog.e("CookieRefresher", e);
        }
        return null;
    }


    public String getQcookie() {
        try {
            GlobalUCUserInfo userInfo = GlobalEnv.getInstance()
                    .getGlobalUCUserResult().getData().getUinfo();
            // Same live-then-cache lookup as getUuid, reached one level deeper through getUCookie;
            // getVcookie and getTcookie follow the identical pattern.
            GlobalUCookie ucookie = null;
            if (userInfo != null) {
                ucookie = userInfo.getUCookie();
            }
            String qcookie = null;
            if (ucookie != null) {
                qcookie = ucookie.qcookie;
            }
            if (TextUtils.isEmpty(qcookie)) {
                qcookie = cachedQcookie;
            }
            return qcookie;
        } catch (Throwable e) {
            QLog.e("CookieRefresher", e);
        }
        return null;
    }


    public String getVcookie() {
        try {
            GlobalUCUserInfo userInfo = GlobalEnv.getInstance()
                    .getGlobalUCUserResult().getData().getUinfo();
            GlobalUCookie ucookie = null;
            if (userInfo != null) {
                ucookie = userInfo.getUCookie();
            }
            String vcookie = null;
            if (ucookie != null) {
                vcookie = ucookie.vcookie;
            }
            if (TextUtils.isEmpty(vcookie)) {
                vcookie = cachedVcookie;
            }
            return vcookie;
        } catch (Throwable e) {
            QLog.e("CookieRefresher", e);
        }
        return null;
    }


    public String getTcookie() {
        try {
            GlobalUCUserInfo userInfo = GlobalEnv.getInstance()
                    .getGlobalUCUserResult().getData().getUinfo();
            GlobalUCookie ucookie = null;
            if (userInfo != null) {
                ucookie = userInfo.getUCookie();
            }
            String tcookie = null;
            if (ucookie != null) {
                tcookie = ucookie.tcookie;
            }
            if (TextUtils.isEmpty(tcookie)) {
                tcookie = cachedTcookie;
            }
            return tcookie;
        } catch (Throwable e) {
            QLog.e("CookieRefresher", e);
        }
        return null;
    }


    public String getExpireTime() {
        try {
            GlobalUCUserInfo userInfo = GlobalEnv.getInstance()
                    .getGlobalUCUserResult().getData().getUinfo();
            String expireTime = null;
            if (userInfo != null) {
                expireTime = userInfo.exptime;
            }
            if (TextUtils.isEmpty(expireTime)) {
                expireTime = cachedExpireTime;
            }
            return expireTime;
        } catch (Throwable e) {
            QLog.e("CookieRefresher", e);
        }
        return null;
    }


    public String getUserName() {
        try {
            GlobalUCUserInfo userInfo = GlobalEnv.getInstance()
                    .getGlobalUCUserResult().getData().getUinfo();
            GlobalUCookie ucookie = null;
            if (userInfo != null) {
                ucookie = userInfo.getUCookie();
            }
            String userName = null;
            if (userInfo != null) {
                userName = userInfo.uname;
            }
            if (TextUtils.isEmpty(userName)) {
                userName = cachedUserName;
            }
            return userName;
        } catch (Throwable e) {
            QLog.e("CookieRefresher", e);
        }
        return null;
    }

    /***
     * 如果uuid有效，且cookie个体不为空，且过期时间小于1天，则刷新cookie
     */
    public void refreshCookieIfNeed() {
        QLog.d("CookieRefresher", "-----> refreshCookieIfNeed by refresher ! ");

        // Three gates come before any request: a uuid, all three cookies non-empty, and an expiry
        // string that parses as a long.
        String uuid = getUuid();
        if (TextUtils.isEmpty(uuid)) {
            QLog.d("CookieRefresher", "the uuid is null, no need to refresh cookie");
            return;
        }
        String qcookie = getQcookie();
        String vcookie = getVcookie();
        String tcookie = getTcookie();

        if (TextUtils.isEmpty(qcookie) || TextUtils.isEmpty(vcookie)
                || TextUtils.isEmpty(tcookie)) {
            QLog.d("CookieRefresher", "qvt cookie is null !");
            return;
        }
        String expireStr = getExpireTime();
        boolean shouldRefresh;
        if (TextUtils.isEmpty(expireStr)) {
            shouldRefresh = false;
            QLog.d("CookieRefresher", "not found expireStr! ");
        } else {
            try {
                // 剩余有效时间（秒）
                long expireConsume = Long.parseLong(expireStr);
                // The expiry is compared with the current time in milliseconds, so it is read as
                // epoch milliseconds; only the difference is then divided into seconds.
                long currentConsume = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                long remain = expireConsume - currentConsume;
                remain = remain / 1000;
                // Example: expiry 3,600,000 ms ahead gives remain 3600 s, below 86400, so refresh;
                // 90,000,000 ms ahead gives 90000 s, so none; an expiry already past gives a
                // negative remain and also refreshes.
                if (remain < 24 * 3600) {
                    shouldRefresh = true;
                    QLog.d("CookieRefresher", "now , must to refresh! ");
                } else {
                    shouldRefresh = false;
                    QLog.d("CookieRefresher", "no need to refresh cookie");
                }
            } catch (Exception e) {
                // A non-numeric expiry throws NumberFormatException from parseLong and is handled
                // as no refresh needed.
                shouldRefresh = false;
                QLog.d("CookieRefresher", "refresh cookie...but crash " + e.toString());
            }
        }

        if (shouldRefresh) {
            doRefreshRequest(uuid, qcookie, vcookie, tcookie);
        }

    }

    /**
     * 执行刷新cookie请求
     */
    private void doRefreshRequest(String uuid, String qcookie, String vcookie, String tcookie) {
        RefreshCookieParam argument = new RefreshCookieParam();
        argument.uuid = uuid;
        argument.qcookie = qcookie;
        argument.vcookie = vcookie;
        argument.tcookie = tcookie;
        // The user name is not passed in but looked up again here with the same live-then-cache
        // rule.
        argument.username = getUserName();
        CookieCallback callback = new CookieCallback();
        HotdogConductor conductor = new HotdogConductor(callback);
        String args = JsonUtils.toJsonString(argument);
        // The host comes from GlobalEnv's hotdog URL rather than Config.PARAM_HOST, and
        // ADD_ONORDER is used where the login and app-ids requests use ADD_INSERT2HEAD.
        conductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), "p_ucUpdateCookie", args);
        ChiefGuard.getInstance().addTask(AttemperApp.getContext(), conductor, new Ticket(Ticket.RequestFeature.ADD_ONORDER));
    }


    protected Handler.Callback genCallback() {
        return null;
    }

}
