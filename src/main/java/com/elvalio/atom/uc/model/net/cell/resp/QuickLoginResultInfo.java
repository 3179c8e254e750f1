/*
 * Holds the fields returned by the carrier quick-login API and offers two checks that pair the
 * success result code with the presence of either the masked phone value or the token.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.elvalio.atom.uc.utils.TextComUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * @类描述：利用运营商API返回的Token/ authTypeDes 信息
 */
public class QuickLoginResultInfo implements Serializable {
  public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public static final String SUCESS_RESULTCODE = "103000";//成功返回码
    public String resultCode;//结果码
    public String desc;//描述码
    public String operatorType;//运营商类别
    public String authType;//返回类型
    public String token;//token信息
    public String scripExpiresIn;//获取号码信息时间
    public String tokenExpiresIn;//获取token信息时间
    public String securityphone;//脱敏特征值
    public String authTypeDes;//返回数据描述

    public boolean isPhoneInfoValid(){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2321, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // Calling equals on the constant keeps a null resultCode from throwing; the match is
        // exact, so any other code fails even when securityphone is filled.
        return (SUCESS_RESULTCODE.equals(resultCode) && TextComUtil.isStringNotEmpty(securityphone));
    }

    public boolean isTokenValid(){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2322, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // Same rule as isPhoneInfoValid but for token, so a response can have valid phone info and
        // no usable token, or the reverse.
        return (SUCESS_RESULTCODE.equals(resultCode) && TextComUtil.isStringNotEmpty(token));
    }

}
