/*
 * Holds, in one process-wide instance, the user info, device token, RSA token and key, password
 * token and cookie used during a verification flow. This keeps them apart from the stored data in
 * UCDataCache. copyLocalDataToTemporary fills the cache from UCDataCache for one user's
 * platOpenId, and overwriteLocalData writes the held values back. useTemporaryCache tells callers
 * whether a given flow should read from here. ITemporaryUserInfo declares a matching set of
 * user-data operations.
 */
package com.elvalio.atom.uc.model.cache;

import com.elvalio.atom.uc.model.net.cell.resp.CookieInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 临时缓存数据到内存中，进行验证流
 */
public class TemporaryCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static TemporaryCache instance;

    /**
     * Creates the single instance lazily, checking again under the class lock so that two threads
     * racing on the first call create only one.
     */
    public static TemporaryCache getInstance() {
        PatchProxyResult proxyLevel1 = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 2274, new Class[]{});
        if (proxyLevel1.isSupported) return (TemporaryCache) proxyLevel1.result;

        if (instance == null) {
            synchronized (TemporaryCache.class) {
                if (instance == null) {
                    instance = new TemporaryCache();
                }
            }
        }
        return instance;
    }

    /**
     * Caller-set name of the current flow; nothing in this class reads it.
     */
    private String tempProcess; // 使用此类的流程

    private UserInfo userInfo;
    private String devToken;
    private String rsaToken;
    private String rsaPK;
    private String pwdToken;

    private CookieInfo cookieInfo;

    private TemporaryCache() {
    }

    /**
     * Resets user info, both RSA values, the device token and the cookie; pwdToken and tempProcess
     * keep their values.
     */
    public void clear() {
        userInfo = null;
        devToken = null;
        rsaToken = null;
        rsaPK = null;
        cookieInfo = null;
    }

    public void setTempProcess(String tempProcess) {
        this.tempProcess = tempProcess;
    }

    public String getTempProcess() {
        return tempProcess;
    }

    public UserInfo getUserInfo() {
        PatchProxyResult proxyLevel1 = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2276, new Class[]{});
        if (proxyLevel1.isSupported) return (UserInfo) proxyLevel1.result;

        // Never returns null: with no saved user a new empty UserInfo is returned, and it is not
        // stored, so changes to it are lost unless saveUserInfo is called.
        return userInfo == null ? new UserInfo() : userInfo;
    }

    public String getPwdToken() {
        return pwdToken;
    }

    public String getDevToken() {
        return devToken;
    }

    public void clearDevToken() {
        this.devToken = null;
    }

    public String getRsaToken() {
        return rsaToken;
    }

    public String getRsaPK() {
        return rsaPK;
    }

    public void saveCookie(CookieInfo cookieInfo) {
        this.cookieInfo = cookieInfo;
    }

    public void saveRsaTokenAndRsaPK(String rsaToken, String rsaPK) {
        this.rsaToken = rsaToken;
        this.rsaPK = rsaPK;
    }

    public void saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void saveUserInfoAndDevToken(UserInfo userInfo, String devToken) {
        if (PatchProxy.proxy(new Object[]{userInfo, devToken}, this, changeQuickRedirect, false, 2275, new Class[]{UserInfo.class, String.class}).isSupported) return;

        saveUserInfo(userInfo);
        this.devToken = devToken;
    }

    public void setPwdToken(String pwdToken) {
        this.pwdToken = pwdToken;
    }

    public void overwriteLocalData() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2277, new Class[]{}).isSupported) return;

        ToastMaker.showDebugToast("覆盖本地数据");
        // Copies whatever is held, including nulls for values never set, over the local store for
        // user info with device token, the RSA pair and the cookie; pwdToken is not written.
        UCDataCache.saveUserInfoAndDevToken(userInfo, devToken);
        UCDataCache.saveRsaTokenAndRsaPK(rsaToken, rsaPK);
        UCDataCache.saveUCookieAndUpdateCookie(cookieInfo);
    }

    public void copyLocalDataToTemporary(UserInfo userInfo) {
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 2278, new Class[]{UserInfo.class}).isSupported) return;

        ToastMaker.showDebugToast("将本地数据放到临时");
        // Clearing first means nothing from an earlier flow survives, and every cleared field is
        // then reloaded for the given user.
        clear();

        this.userInfo = userInfo;
        // A null userInfo gives a null uid, which is passed to each UCDataCache lookup; the RSA
        // lookups also get "" as their extra argument.
        String uid = userInfo != null ? userInfo.platOpenId : null;
        this.devToken = UCDataCache.getDevTokenByUserId(uid);
        this.rsaToken = UCDataCache.getRsaTokenByPlatOpenId(uid, "");
        this.rsaPK = UCDataCache.getRsaPKByPlatOpenId(uid, "");
        this.cookieInfo = UCDataCache.getUCookieByPlatOpenId(uid);
    }

    public boolean useTemporaryCache(String process) {
        PatchProxyResult proxyLevel1 = PatchProxy.proxy(new Object[]{process}, this, changeQuickRedirect, false, 2279, new Class[]{String.class});
        if (proxyLevel1.isSupported) return (boolean) proxyLevel1.result;

        // The three named flows always use the cache; any other process string, null included,
        // uses it only if the held user has a platOpenId, and getUserInfo's empty fallback gives
        // that check an object to call.
        return "Process_FastLogin".equals(process)
                || "Process_DevTokenErrorFromFastLogin".equals(process)
                || "Process_ChangeAccount".equals(process)
                || getUserInfo().hasPlatOpenId();
    }

    // 处理临时用户信息的接口
    public interface ITemporaryUserInfo {

        /**
         * ITemporaryUserInfo mirrors the getters and savers above and adds platOpenId lookup,
         * per-user device token clearing, user and cookie switching and cookie update;
         * TemporaryCache itself does not implement it.
         */
        UserInfo getUserInfo();
        String getDevToken();
        String getRsaToken();
        String getRsaPK();

        String getPlatOpenId();

        void savePwdToken(String pwdToken);

        void saveCookie(CookieInfo cookieInfo);

        void saveRsaTokenAndRsaPK(String rsaToken, String rsaPK);

        void saveUserInfo(UserInfo userInfo);
        void saveUserInfoAndDevToken(UserInfo userInfo, String devToken);
        void clearDevTokenByUserId(String userId);
        void changeUserInfoAndCookie(UserInfo userInfo);

        void saveUCookieAndUpdateCookie(CookieInfo cookieInfo);

        void overwriteLocalData();
    }
}
