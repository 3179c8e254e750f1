/*
 * Serializable holder for two fast-login values, a platform openId and a force-password flag, with
 * a readable toString.
 */
package com.elvalio.atom.loginV2.crn.plugin.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * 快速登录平台登录参数
 */
public class FastLoginParamsData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A fixed serialVersionUID keeps serialized instances readable after fields are added or
     * removed.
     */
    private static final long serialVersionUID = 1L;


    //平台openId
    public String platOpenId;
    //是否添加密码
    public boolean isForcePwd;
    
    @Override
    public String toString() {
        // A patch may supply the string; otherwise the result looks like
        // FastLoginParamsData{platOpenId='abc', isForcePwd=true}, and a null openId prints as
        // 'null'.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 886, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "FastLoginParamsData{" +
                "platOpenId='" + platOpenId + '\'' +
                ", isForcePwd=" + isForcePwd +
                '}';
    }


}
