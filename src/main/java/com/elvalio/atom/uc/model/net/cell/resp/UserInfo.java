/*
 * Models the user's profile as returned by the server and answers questions about it. Validity
 * combines a local field with global state: ifValidate needs a plat open id and also asks
 * UCCookieManager for a login cookie, so its answer can change without this object changing. The
 * channel checks compare orgChannel case-insensitively against the CHANNEL_ constants, and the
 * is-prefixed methods forward to their if-prefixed twins, which carry the PatchProxy check.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import android.text.TextUtils;

import com.elvalio.atom.uc.manager.UCCookieManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public static final String CHANNEL_FINANCE = "FINANCE";
    public static final String CHANNEL_CTRIP = "CTRIP";
    public static final String CHANNEL_QUNAR = "QUNAR";

    /**
     * Gender codes stored as text; they agree with the values described on the gender field below.
     */
    public static final String GENDER_UNKNOE = "0";
    public static final String GENDER_MALE = "1";
    public static final String GENDER_FEMALE = "2";
    /**
     * 平台openid 唯一
     */
    public String platOpenId;
    /**
     * payuseid
     */
    public String payUserId;
    /**
     * 用户基础信息
     * 渠道，来源渠道
     * 用户账号，用户登录账号
     * 用户昵称展示用户的昵称
     * 登录手机号 用户登录手机号
     */
    public String orgChannel;
    public String accountName;
    public String displayName;
    public String loginPhoneNo;
    public String imageUrl;
    public String nickName;
    public boolean ifRealName;

    /**
     * 绑定的手机号码
     */
    public String bindMobile;
    /**
     * 注册时间
     */
    public String regTime;
    /**
     *  登录时间
     */

    public String lastLoginTime;

    /**
     * @return 是否有平台openid
     */
    public boolean hasPlatOpenId(){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2324, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // TextUtils.isEmpty treats null and "" alike, so either means no open id.
        return !TextUtils.isEmpty(platOpenId);
    }

    public boolean ifValidate() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2325, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // hasPlatOpenId runs first, so the cookie manager is consulted only when an open id
        // exists.
        return hasPlatOpenId() && UCCookieManager.getInstance().hasLoginCookie();
    }

    public boolean ifAuthAccount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2326, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // True for CHANNEL_CTRIP or CHANNEL_QUNAR in any letter case, such as "qunar";
        // CHANNEL_FINANCE, null or any other channel gives false.
        return CHANNEL_CTRIP.equalsIgnoreCase(orgChannel) || CHANNEL_QUNAR.equalsIgnoreCase(orgChannel);
    }

    public boolean ifQAuthAccount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2327, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // A null orgChannel gives false because equalsIgnoreCase is called on the constant.
        return CHANNEL_QUNAR.equalsIgnoreCase(orgChannel);
    }

    public boolean ifCAuthAccount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2328, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        return CHANNEL_CTRIP.equalsIgnoreCase(orgChannel);
    }

    @Override
    public String toString() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2323, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Lists every field except gender and age; null fields print as the text null.
        return "UserInfo{" +
            "platOpenId='" + platOpenId + '\'' +
            ", payUserId='" + payUserId + '\'' +
            ", orgChannel='" + orgChannel + '\'' +
            ", accountName='" + accountName + '\'' +
            ", displayName='" + displayName + '\'' +
            ", loginPhoneNo='" + loginPhoneNo + '\'' +
            ", imageUrl='" + imageUrl + '\'' +
            ", nickName='" + nickName + '\'' +
            ", ifRealName=" + ifRealName +
            ", bindMobile='" + bindMobile + '\'' +
            ", regTime='" + regTime + '\'' +
            ", lastLoginTime='" + lastLoginTime + '\'' +
            ", mobileToken='" + mobileToken + '\'' +
            '}';
    }

    /**
     * Included in the toString output even though it is declared after that method.
     */
    public String mobileToken;

    /** "1" male, "2" female, empty when unknown. */
    public String gender;

    /** Same as {@link #ifValidate()}: a logged-in user with a plat open id and login cookie. */
    public boolean isValidate() {
        // No patch check here; ifValidate performs it, so patching ifValidate also changes this
        // method.
        return ifValidate();
    }

    /** Age in years, as text; empty when unknown. */
    public String age;

    /** Same as {@link #ifQAuthAccount()}. */
    public boolean isQAuthAccount() {
        return ifQAuthAccount();
    }

    /** Same as {@link #ifCAuthAccount()}. */
    public boolean isCAuthAccount() {
        return ifCAuthAccount();
    }
}
