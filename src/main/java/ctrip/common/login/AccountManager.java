/*
 * A lazily created singleton that answers the user-info provider interface with fixed values. It
 * never reports a member or non-member login, returns null for every ID, name and auth value, and
 * returns an empty string for getUdl.
 */
package ctrip.common.login;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.login.CTUserInfoProvider;

/**
 * Des：账户管理
 */
public class AccountManager implements CTUserInfoProvider.ICTUserInfoProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static AccountManager instance;

    /**
     * Being synchronized, concurrent first calls still create only one instance; a patch redirect
     * may supply the instance instead.
     */
    public static synchronized AccountManager get() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42308, new Class[0]);
        if (result.isSupported) {
            return (AccountManager) result.result;
        }
        if (null == instance) {
            instance = new AccountManager();
        }
        return instance;
    }

    @Override
    public String getDUID() {
        return null;
    }

    @Override
    public String getUdl() {
        // Unlike the other string getters, this one returns an empty string rather than null.
        return "";
    }

    @Override
    public String getUserAuth() {
        return null;
    }

    @Override
    public String getUserID() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public boolean isMemberLogin() {
        return false;
    }

    @Override
    public boolean isNonMemberLogin() {
        return false;
    }
}
