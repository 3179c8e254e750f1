/*
 * Holds the server's reply to the password-guide init call. It carries the verification token,
 * texts and a colour for the verification and confirm-password screens, and the skip and
 * country-code settings, alongside the inherited rc and rmsg. Every declared string starts as an
 * empty string and showCountryCode starts null. The sixteen-argument constructor overwrites all of
 * these. equals and hashCode both cover rc, rmsg and all sixteen declared fields. equals, hashCode
 * and toString each consult the Robust patch hook first.
 */
package ctrip.android.pay.verifycomponent.sotp.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseAdapterResponse;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class PayPwdGuideInitResponse extends PayHttpBaseAdapterResponse {

    private static final long serialVersionUID = 1L;
    /**
     * The patch hook read by equals, hashCode and toString.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public String token = "";// 验密流程token
    public String guideSafePhone = ""; // 用作指纹类型 手势密码  gesturePassword
    public String defaultSafePhone = "";// 用作指纹类型 声音人声识别 humanVoiceRecognition
    public String protocolTitle = "";// 展示验证方式使用 验证方式title
    public String protocolUrl = "";// 验证⽅式跳转使⽤
    public String openTouchPay = ""; // bussField 打开touchpay
    public String title = "";// 证件验证标题
    public String subTitle = "";// 证件验证副标题
    public String backgroundColor = "";// 背景
    public String abTestInfo = "";// 展示验证页面使用  abTestInfo
    public String keyboardTitle = "";// 虚拟键盘标题栏(6位数字密码键盘)
    public String confirmTitle = "";// 确认输入密码文案
    public String confirmSubTitle = "";// 确认输入密码副标题
    public String allowSkip = "";// y 跳过， n 不跳过，
    public String countryCode = "";// +86
    public Boolean showCountryCode;// 是否展示 +86

    /**
     * The parameter order differs from the field order: allowSkip comes second, right after token,
     * and countryCode and showCountryCode come last. A caller passing values in declaration order
     * would put the guideSafePhone value into allowSkip and shift every later string by one.
     */
    public PayPwdGuideInitResponse(String token, String allowSkip, String guideSafePhone, String defaultSafePhone,
                                   String protocolTitle, String protocolUrl, String openTouchPay,
                                   String title, String subTitle, String backgroundColor, String abTestInfo,
                                   String keyboardTitle, String confirmTitle, String confirmSubTitle,
                                   String countryCode, Boolean showCountryCode) {
        // Every argument is stored as given, so a null argument replaces that field's empty-string
        // default.
        this.token = token;
        this.guideSafePhone = guideSafePhone;
        this.defaultSafePhone = defaultSafePhone;
        this.protocolTitle = protocolTitle;
        this.protocolUrl = protocolUrl;
        this.openTouchPay = openTouchPay;
        this.title = title;
        this.subTitle = subTitle;
        this.backgroundColor = backgroundColor;
        this.abTestInfo = abTestInfo;
        this.keyboardTitle = keyboardTitle;
        this.confirmTitle = confirmTitle;
        this.confirmSubTitle = confirmSubTitle;
        this.allowSkip = allowSkip;
        this.countryCode = countryCode;
        this.showCountryCode = showCountryCode;
    }

    /**
     * Keeps the field defaults, which leaves showCountryCode as the only declared field that is
     * null.
     */
    public PayPwdGuideInitResponse() {
    }

    @Override
    public boolean equals(Object obj) {
        // When a patch is supported, its boolean is returned and the field-by-field comparison is
        // skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21501, new Class[]{Object.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (obj == null) return false;
        // An exact class match is required, so subclasses never compare equal.
        if (this.getClass() != obj.getClass()) return false;
        PayPwdGuideInitResponse other = (PayPwdGuideInitResponse) obj;
        // rc and rmsg come from PayHttpBaseAdapterResponse. Two replies with identical content but
        // different result codes or messages are therefore unequal.
        return Objects.equals(this.rc, other.rc)
                && Objects.equals(this.rmsg, other.rmsg)
                && Objects.equals(this.token, other.token)
                && Objects.equals(this.guideSafePhone, other.guideSafePhone)
                && Objects.equals(this.defaultSafePhone, other.defaultSafePhone)
                && Objects.equals(this.protocolTitle, other.protocolTitle)
                && Objects.equals(this.protocolUrl, other.protocolUrl)
                && Objects.equals(this.openTouchPay, other.openTouchPay)
                && Objects.equals(this.title, other.title)
                && Objects.equals(this.subTitle, other.subTitle)
                && Objects.equals(this.backgroundColor, other.backgroundColor)
                && Objects.equals(this.abTestInfo, other.abTestInfo)
                && Objects.equals(this.keyboardTitle, other.keyboardTitle)
                && Objects.equals(this.confirmTitle, other.confirmTitle)
                && Objects.equals(this.confirmSubTitle, other.confirmSubTitle)
                && Objects.equals(this.countryCode, other.countryCode)
                && Objects.equals(this.showCountryCode, other.showCountryCode)
                && Objects.equals(this.allowSkip, other.allowSkip);
    }

    public String getAbTestInfo() {
        return abTestInfo;
    }

    /**
     * Returns the raw flag text unchanged. Nothing here turns it into a boolean, so callers
     * compare the string themselves.
     */
    public String getAllowSkip() {
        return allowSkip;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getConfirmSubTitle() {
        return confirmSubTitle;
    }

    public String getConfirmTitle() {
        return confirmTitle;
    }

    /**
     * Only the code text is returned; whether it is displayed is carried separately by
     * showCountryCode.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public String getDefaultSafePhone() {
        return defaultSafePhone;
    }

    public String getGuideSafePhone() {
        return guideSafePhone;
    }

    public String getKeyboardTitle() {
        return keyboardTitle;
    }

    public String getOpenTouchPay() {
        return openTouchPay;
    }

    public String getProtocolTitle() {
        return protocolTitle;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    /**
     * Returns the boxed value, which is null on a no-arg instance. Unboxing it into a boolean
     * without a null check throws NullPointerException.
     */
    public Boolean getShowCountryCode() {
        return showCountryCode;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the verification token as received, which is an empty string until the constructor
     * or a setter changes it.
     */
    public String getToken() {
        return token;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21502, new Class[0]);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // Folds eighteen values with multiplier 31, counting null as 0: first rc and rmsg, then
        // the declared fields in declaration order. Any field change that equals would detect can
        // therefore change the hash, and overflow wraps silently.
        int result = 1;
        result = result * 31 + (this.rc == null ? 0 : this.rc.hashCode());
        result = result * 31 + (this.rmsg == null ? 0 : this.rmsg.hashCode());
        result = result * 31 + (this.token == null ? 0 : this.token.hashCode());
        result = result * 31 + (this.guideSafePhone == null ? 0 : this.guideSafePhone.hashCode());
        result = result * 31 + (this.defaultSafePhone == null ? 0 : this.defaultSafePhone.hashCode());
        result = result * 31 + (this.protocolTitle == null ? 0 : this.protocolTitle.hashCode());
        result = result * 31 + (this.protocolUrl == null ? 0 : this.protocolUrl.hashCode());
        result = result * 31 + (this.openTouchPay == null ? 0 : this.openTouchPay.hashCode());
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.subTitle == null ? 0 : this.subTitle.hashCode());
        result = result * 31 + (this.backgroundColor == null ? 0 : this.backgroundColor.hashCode());
        result = result * 31 + (this.abTestInfo == null ? 0 : this.abTestInfo.hashCode());
        result = result * 31 + (this.keyboardTitle == null ? 0 : this.keyboardTitle.hashCode());
        result = result * 31 + (this.confirmTitle == null ? 0 : this.confirmTitle.hashCode());
        result = result * 31 + (this.confirmSubTitle == null ? 0 : this.confirmSubTitle.hashCode());
        result = result * 31 + (this.allowSkip == null ? 0 : this.allowSkip.hashCode());
        result = result * 31 + (this.countryCode == null ? 0 : this.countryCode.hashCode());
        result = result * 31 + (this.showCountryCode == null ? 0 : this.showCountryCode.hashCode());
        return result;
    }

    /**
     * This and the other setters store values without validation and accept null.
     */
    public void setAbTestInfo(String abTestInfo) {
        this.abTestInfo = abTestInfo;
    }

    public void setAllowSkip(String allowSkip) {
        this.allowSkip = allowSkip;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setConfirmSubTitle(String confirmSubTitle) {
        this.confirmSubTitle = confirmSubTitle;
    }

    public void setConfirmTitle(String confirmTitle) {
        this.confirmTitle = confirmTitle;
    }

    /**
     * Changing the code text does not affect showCountryCode, so the two must be set together when
     * both matter.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDefaultSafePhone(String defaultSafePhone) {
        this.defaultSafePhone = defaultSafePhone;
    }

    public void setGuideSafePhone(String guideSafePhone) {
        this.guideSafePhone = guideSafePhone;
    }

    public void setKeyboardTitle(String keyboardTitle) {
        this.keyboardTitle = keyboardTitle;
    }

    public void setOpenTouchPay(String openTouchPay) {
        this.openTouchPay = openTouchPay;
    }

    public void setProtocolTitle(String protocolTitle) {
        this.protocolTitle = protocolTitle;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    /**
     * Passing null returns the flag to the unset state the no-arg constructor starts with.
     */
    public void setShowCountryCode(Boolean showCountryCode) {
        this.showCountryCode = showCountryCode;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the stored verification token. equals and hashCode read it, so changing it on an
     * instance already kept in a hash-based collection leaves it under the old hash.
     */
    public void setToken(String token) {
        this.token = token;
    }


    @Override
    public String toString() {
        // When a patch is supported, its string is returned instead of the one built below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21503, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Starts with the inherited rc and rmsg before the reply's own fields. touchPayToken-like
        // values such as token appear in the text as well.
        return MoreObjects.toStringHelper(this)
                .add("rc", this.rc)
                .add("rmsg", this.rmsg)
                .add("token", this.token)
                .add("guideSafePhone", this.guideSafePhone)
                .add("defaultSafePhone", this.defaultSafePhone)
                .add("protocolTitle", this.protocolTitle)
                .add("protocolUrl", this.protocolUrl)
                .add("openTouchPay", this.openTouchPay)
                .add("title", this.title)
                .add("subTitle", this.subTitle)
                .add("backgroundColor", this.backgroundColor)
                .add("keyboardTitle", this.keyboardTitle)
                .add("confirmTitle", this.confirmTitle)
                .add("confirmSubTitle", this.confirmSubTitle)
                .add("allowSkip", this.allowSkip)
                .add("countryCode", this.countryCode)
                .add("showCountryCode", this.showCountryCode)
                .toString();
    }
}
