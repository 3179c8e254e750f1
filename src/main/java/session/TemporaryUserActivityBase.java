/*
 * Routes a presenter's user-account data between two stores, implementing
 * TemporaryCache.ITemporaryUserInfo. Data goes to the TemporaryCache singleton when the current
 * operation runs in temporary mode, and to the static UCDataCache otherwise. Every method first
 * offers the call to PatchProxy. Most then ask isTemporaryMode, which re-reads
 * dataHolder.operationProcess each time, so the store is chosen per call and follows any change of
 * operation process. Only clearDevTokenByUserId calls both stores. The view type is bound to
 * UCBaseActivity and the data holder to BaseDao.
 */
package session;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CookieInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class TemporaryUserActivityBase<V extends UCBaseActivity, D extends BaseDao> extends BasePresenter<V, D> implements TemporaryCache.ITemporaryUserInfo {
    /**
     * Static patch hook shared by all instances of this class; PatchProxy consults it before each
     * method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The mode decision itself lives in TemporaryCache; this helper only passes it the
     * operation-process string.
     */
    private boolean checkTemporaryCache(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1649, new Class[]{String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return TemporaryCache.getInstance().useTemporaryCache(str);
    }

    public boolean isTemporaryMode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1648, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // dataHolder has to be set before use, because every unpatched call except
        // clearDevTokenByUserId reaches this dereference.
        return checkTemporaryCache(this.dataHolder.operationProcess);
    }

    @Override
    public void changeUserInfoAndCookie(UserInfo userInfo) {
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 1659, new Class[]{UserInfo.class}).isSupported) {
            return;
        }
        // In temporary mode the given user info goes into the temporary store through
        // copyLocalDataToTemporary, and UCDataCache is not written on this path.
        if (isTemporaryMode()) {
            TemporaryCache.getInstance().copyLocalDataToTemporary(userInfo);
        } else {
            UCDataCache.changeUserInfoAndCookie(userInfo);
        }
    }

    @Override
    public void clearDevTokenByUserId(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1662, new Class[]{String.class}).isSupported) {
            return;
        }
        // There is no mode check here. On every unpatched call, the temporary dev token is cleared
        // and so is the local token for the given user id.
        TemporaryCache.getInstance().clearDevToken();
        UCDataCache.clearDevTokenByUserId(str);
    }

    @Override
    public String getDevToken() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1652, new Class[0]);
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
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1658, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        } else if (isTemporaryMode()) {
            // The temporary branch dereferences the UserInfo held by TemporaryCache, so that store
            // needs a user info before this is called in temporary mode.
            return TemporaryCache.getInstance().getUserInfo().platOpenId;
        } else {
            return UCDataCache.getCurPlatOpenId();
        }
    }

    @Override
    public String getRsaPK() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1656, new Class[0]);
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
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1657, new Class[0]);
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
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1651, new Class[0]);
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1663, new Class[0]).isSupported) {
            return;
        }
        // Outside temporary mode this method does nothing at all.
        if (isTemporaryMode()) {
            TemporaryCache.getInstance().overwriteLocalData();
        }
    }

    @Override
    public void saveCookie(CookieInfo cookieInfo) {
        if (PatchProxy.proxy(new Object[]{cookieInfo}, this, changeQuickRedirect, false, 1653, new Class[]{CookieInfo.class}).isSupported) {
            return;
        }
        if (isTemporaryMode()) {
            // This method and saveUCookieAndUpdateCookie make the same two calls, so both names
            // behave identically in either mode.
            TemporaryCache.getInstance().saveCookie(cookieInfo);
        } else {
            UCDataCache.saveUCookieAndUpdateCookie(cookieInfo);
        }
    }

    @Override
    public void savePwdToken(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1660, new Class[]{String.class}).isSupported) {
            return;
        }
        if (isTemporaryMode()) {
            // The temporary store's setter is setPwdToken, while the local one is savePwdToken.
            // Each receives the token unchanged.
            TemporaryCache.getInstance().setPwdToken(str);
        } else {
            UCDataCache.savePwdToken(str);
        }
    }

    @Override
    public void saveRsaTokenAndRsaPK(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 1655,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (isTemporaryMode()) {
            // Both arguments go through in the order received, token first and key second,
            // whichever store is chosen.
            TemporaryCache.getInstance().saveRsaTokenAndRsaPK(str, str2);
        } else {
            UCDataCache.saveRsaTokenAndRsaPK(str, str2);
        }
    }

    @Override
    public void saveUCookieAndUpdateCookie(CookieInfo cookieInfo) {
        if (PatchProxy.proxy(new Object[]{cookieInfo}, this, changeQuickRedirect, false, 1661, new Class[]{CookieInfo.class}).isSupported) {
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
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 1650, new Class[]{UserInfo.class}).isSupported) {
            return;
        }
        if (isTemporaryMode()) {
            TemporaryCache.getInstance().saveUserInfo(userInfo);
        } else {
            UCDataCache.saveUserInfo(userInfo);
        }
    }

    @Override
    public void saveUserInfoAndDevToken(UserInfo userInfo, String str) {
        if (PatchProxy.proxy(new Object[]{userInfo, str}, this, changeQuickRedirect, false, 1654,
                new Class[]{UserInfo.class, String.class}).isSupported) {
            return;
        }
        if (isTemporaryMode()) {
            // The user info and the dev token always land in the same store, picked by the single
            // mode check above.
            TemporaryCache.getInstance().saveUserInfoAndDevToken(userInfo, str);
        } else {
            UCDataCache.saveUserInfoAndDevToken(userInfo, str);
        }
    }
}
