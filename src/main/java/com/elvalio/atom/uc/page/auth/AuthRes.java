/*
 * Carries an authorization result from an entry activity back to the screen that asked for it, as
 * a Serializable stored under the bundle key "auth_res". errCode holds one of the three CODE_
 * constants, and scene decides which screen receives the result.
 */
package com.elvalio.atom.uc.page.auth;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * 授权登录响应信息统一封装
 *
 */
public class AuthRes implements Serializable {

    /**
     * Hook slot for the hot-patch library; each method first asks PatchProxy whether an installed
     * patch replaces it, and returns early if so.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed version, so a serialized instance stays readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 回传的成功状态码
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * 回传的取消状态码
     */
    public static final int CODE_CANCEL = 2;

    /**
     * 回传的失败状态码
     */
    public static final int CODE_FAIL = 3;

    /**
     * 授权码
     */
    public String authCode;

    /**
     * 状态码
     */
    public int errCode;

    /**
     * 扩展字段
     */
    public String extJson;

    /**
     * 授权渠道
     */
    public String channel;

    /**
     * 场景码
     */
    public String scene;

    @Override
    public String toString() {
        // If a patch handles this call, its string is returned; otherwise the fields below are
        // formatted.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2381, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "AuthRes{" +
                "authCode='" + authCode + '\'' +
                ", errCode=" + errCode +
                ", extJson='" + extJson + '\'' +
                ", channel='" + channel + '\'' +
                ", scene='" + scene + '\'' +
                '}';
    }
}
