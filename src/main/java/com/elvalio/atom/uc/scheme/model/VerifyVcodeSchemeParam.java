/*
 * Serializable parameters for the verification-code scheme: phone number and area, scene, prompt
 * text, auto-send choice, return behaviour and page style, with isHalf turning the style string
 * into a half-screen check.
 */
package com.elvalio.atom.uc.scheme.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class VerifyVcodeSchemeParam implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int TYPE_YES = 0; // 自动发送
    public static final int TYPE_NO = 1; // 不自动发送
    private static final String TYPE_HALF = "half"; // 半屏样式

    private static final long serialVersionUID = 1L;

    public String operationProcess;
    public String scene;
    public String mobileArea;//手机所属地区
    public String mobile;
    public String type; //验证码样式类型
    /**
     * Compared against TYPE_YES (0) and TYPE_NO (1) rather than held as a boolean.
     */
    public int autoSend; //验证码是否自动发送(为0时是，为1时否)
    public boolean needBackToHomeIfSucc = false;
    public boolean isOnlyVerifyVcode = false;
    public String desc;//提示文案
    public int fullBackAniType = 0; //半屏页面返回时的动画类型

    //验证码样式是否为半屏
    public boolean isHalf() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3364, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Case-insensitive match, so "HALF" gives true, while a null or any other type gives the
        // full-screen style.
        return TYPE_HALF.equalsIgnoreCase(type);
    }

}
