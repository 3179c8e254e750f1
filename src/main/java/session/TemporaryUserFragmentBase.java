/*
 * Keeps the same two-store routing for presenters whose view is a UCBaseFragment. Reads and writes
 * of user info, cookies, dev, password and RSA tokens go to TemporaryCache when the operation
 * process is in temporary mode, and to UCDataCache otherwise. Every method passes through
 * PatchProxy first. Apart from clearDevTokenByUserId, each one then calls isTemporaryMode, which
 * evaluates the mode fresh from dataHolder on each call rather than caching it in a field.
 */
package session;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CookieInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class TemporaryUserFragmentBase<V extends UCBaseFragment, D extends BaseDao> extends BasePresenter<V, D> implements TemporaryCache.ITemporaryUserInfo {
    /**
     * Patch hook for this class; it is static and separate from the activity variant's hook.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Delegates the temporary-or-local decision to TemporaryCache.useTemporaryCache, keyed on the
     * string passed in.
     */
    private boolean checkTemporaryCache(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1665, new Class[]{String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return TemporaryCache.getInstance().useTemporaryCache(str);
    }

    public boolean isTemporaryMode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1664, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // This is a null dereference if dataHolder is unset, and nearly every method here reaches
        // it, so the holder must exist before the presenter is used.
        return checkTemporaryCache(this.dataHolder.operationProcess);
    }

    @Override
    public void changeUserInfoAndCookie(UserInfo userInfo) {
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 1675, new Class[]{UserInfo.class}).isSupported) {
            return;
        }
        // Switching user in temporary mode copies into the temporary store only, leaving local
        // data as it was.
        if (isTemporaryMode()) {
            TemporaryCache.getInstance().copyLocalDataToTemporary(userInfo);
        } else {
            UCDataCache.changeUserInfoAndCookie(userInfo);
        }
    }

    @Override
    public void clearDevTokenByUserId(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1678, new Class[]{String.class}).isSupported) {
            return;
        }
        // Both stores are cleared unconditionally: first the temporary token, then the local token
        // for the user id given.
        TemporaryCache.getInstance().clearDevToken();
        UCDataCache.clearDevTokenByUserId(str);
    }

    @Override
    public String getDevToken() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1668, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        } else if (isTemporaryMode()) {
            return TemporaryCache.getInstance().getDevToken();
        } else {
            return UCDataCache.getCurUserDevToken();
        }
    }

    @Override
    public String getPlatOpenId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1674, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        } else if (isTemporaryMode()) {
            // The temporary branch reads platOpenId from the cached UserInfo object, which must be
            // present for this to succeed.
            return TemporaryCache.getInstance().getUserInfo().platOpenId;
        } else {
            return UCDataCache.getCurPlatOpenId();
        }
    }

    @Override
    public String getRsaPK() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1672, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        } else if (isTemporaryMode()) {
            return TemporaryCache.getInstance().getRsaPK();
        } else {
            return UCDataCache.getRsaPK("");
        }
    }

    @Override
    public String getRsaToken() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1673, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        } else if (isTemporaryMode()) {
            return TemporaryCache.getInstance().getRsaToken();
        } else {
            return UCDataCache.getRsaToken("");
        }
    }

    @Override
    public UserInfo getUserInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1667, new Class[0]);
        if (result.isSupported) {
            return (UserInfo) result.result;
        } else if (isTemporaryMode()) {
            return TemporaryCache.getInstance().getUserInfo();
        } else {
            return UCDataCache.getUserInfo();
        }
    }

    @Override
    public void overwriteLocalData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1679, new Class[0]).isSupported) {
            return;
        }
        // The write-back to local data is done by TemporaryCache, and only when temporary mode is
        // on; otherwise the call has no effect.
        if (isTemporaryMode()) {
            TemporaryCache.getInstance().overwriteLocalData();
        }
    }

    @Override
    public void saveCookie(CookieInfo cookieInfo) {
        if (PatchProxy.proxy(new Object[]{cookieInfo}, this, changeQuickRedirect, false, 1669, new Class[]{CookieInfo.class}).isSupported) {
            return;
        }
        // In the local branch, saveCookie uses the same UCDataCache call as
        // saveUCookieAndUpdateCookie below, so the two methods are interchangeable.
        if (isTemporaryMode()) {
            TemporaryCache.getInstance().saveCookie(cookieInfo);
        } else {
            UCDataCache.saveUCookieAndUpdateCookie(cookieInfo);
        }
    }

    @Override
    public void savePwdToken(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1676, new Class[]{String.class}).isSupported) {
            return;
        }
        // The password token is stored as given in whichever store the mode selects.
        if (isTemporaryMode()) {
            TemporaryCache.getInstance().setPwdToken(str);
        } else {
            UCDataCache.savePwdToken(str);
        }
    }

    @Override
    public void saveRsaTokenAndRsaPK(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 1671,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (isTemporaryMode()) {
            // Token and public key pass through in the same order to either store.
            TemporaryCache.getInstance().saveRsaTokenAndRsaPK(str, str2);
        } else {
            UCDataCache.saveRsaTokenAndRsaPK(str, str2);
        }
    }

    @Override
    public void saveUCookieAndUpdateCookie(CookieInfo cookieInfo) {
        if (PatchProxy.proxy(new Object[]{cookieInfo}, this, changeQuickRedirect, false, 1677, new Class[]{CookieInfo.class}).isSupported) {
            return;
        }
        if (isTemporaryMode()) {
            TemporaryCache.getInstance().saveCookie(cookieInfo);
        } else {
            UCDataCache.saveUCookieAndUpdateCookie(cookieInfo);
        }
    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 1666, new Class[]{UserInfo.class}).isSupported) {
            return;
        }
        if (isTemporaryMode()) {
            // The user info is written to exactly one store per call, decided by the mode at that
            // moment.
            TemporaryCache.getInstance().saveUserInfo(userInfo);
        } else {
            UCDataCache.saveUserInfo(userInfo);
        }
    }

    @Override
    public void saveUserInfoAndDevToken(UserInfo userInfo, String str) {
        if (PatchProxy.proxy(new Object[]{userInfo, str}, this, changeQuickRedirect, false, 1670,
                new Class[]{UserInfo.class, String.class}).isSupported) {
            return;
        }
        if (isTemporaryMode()) {
            // The user info and dev token are saved together in one call, so they cannot end up
            // split across the two stores.
            TemporaryCache.getInstance().saveUserInfoAndDevToken(userInfo, str);
        } else {
            UCDataCache.saveUserInfoAndDevToken(userInfo, str);
        }
    }
}
