/*
 * Answers whether a member is logged in by asking the Bus for the "login/isMemberLogin" service;
 * it keeps no login state of its own.
 */
package ctrip.business.login;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;

/**
 * 登录管理器
 */
public class CtripLoginManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static boolean isBusRetObjectNotNull(Object obj) {
        return obj != null;
    }

    /**
     * 是否是会员登录
     *
     * @return isMemberLogin
     */
    public static boolean isMemberLogin() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38985, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A null reply falls through to false, and a non-null reply must be a Boolean to be
        // unboxed.
        Object callData = Bus.callData(null, "login/isMemberLogin");
        if (isBusRetObjectNotNull(callData)) {
            return ((Boolean) callData).booleanValue();
        }
        return false;
    }
}
