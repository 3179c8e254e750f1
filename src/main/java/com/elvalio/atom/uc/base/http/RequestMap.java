/*
 * Enumerates four account requests as IServiceMap entries: password check, risk check on password
 * change, password reset and registration. Each holds a path-like type, a service code and an
 * operation name, and the getters return these unchanged.
 */
package com.elvalio.atom.uc.base.http;

import com.meituan.robust.ChangeQuickRedirect;

public enum RequestMap implements IServiceMap {

    LOGIN_CHECK_PWD("checkSPwd.do", "00003", "checkSPwd"),
    MODIFY_LOGINPWD_RISK("modifyLoginPwd/doRisk.do", "00007", "modifyPwd/doRisk"),
    LOGIN_RESET_PWD("resetLoginPwd.do", "00007", "resetLoginPwd"),
    LOGIN_REGISTER("login/doRegister.do", "00007", "doRegister");

    public static ChangeQuickRedirect changeQuickRedirect;
    private final String mType;
    private final String mServiceCode;
    private final String mOperation;
    private final boolean isShowLoading;

    /**
     * Every constant uses this three-argument form, so all four show loading (isShowLoading is
     * true).
     */
    RequestMap(String p1, String p2, String p3) {
        this(p1, p2, p3, true);
    }

    RequestMap(String type, String serviceCode, String operation, boolean isShowLoading) {
        this.mType = type;
        this.mServiceCode = serviceCode;
        this.mOperation = operation;
        this.isShowLoading = isShowLoading;
    }

    /**
     * Returns the first constructor value rather than free text; for example, LOGIN_REGISTER gives
     * "login/doRegister.do".
     */
    @Override
    public String getDesc() {
        return this.mType;
    }

    @Override
    public String getOperation() {
        return this.mOperation;
    }

    @Override
    public String getServiceCode() {
        return this.mServiceCode;
    }

    @Override
    public boolean isShowLoading() {
        return this.isShowLoading;
    }
}
