/*
 * Gives a singleton access point to the user info cached in UCDataCache. getInstance returns one
 * instance created through a holder class, and getUserInfo reads the cache on every call, so it
 * returns whatever UCDataCache holds at that moment. When PatchProxy reports the call as
 * supported, its result is returned instead of the cache.
 */
package com.elvalio.atom.uc.manager;

import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UserInfoManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static UserInfoManager getInstance(){
        return  SingletonInstance.getSingleton();
    }

    public static class SingletonInstance {
        private final static UserInfoManager INSTANCE = new UserInfoManager();

        private SingletonInstance() {
        }

        static UserInfoManager getSingleton() {
            return INSTANCE;
        }
    }

    private UserInfoManager(){
    }

    public UserInfo getUserInfo(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2177, new Class[0]);
        if (proxyResult.isSupported) {
            return (UserInfo) proxyResult.result;
        }
        return UCDataCache.getUserInfo();
    }
}
