/*
 * Holds the reply to a password-authentication initialisation call. It carries the response head
 * from the base class, several display strings, touch-pay switches, a nonce, degrade-verification
 * data and a list of guide entries. Instances are filled either by the all-field constructor or by
 * the no-argument constructor followed by setters, and are read back through getters. Among the
 * getters, only getPwdModuleStatus converts its value instead of returning the field as stored.
 * toString, equals and hashCode each first give the Robust PatchProxy a chance to supply the
 * result, and otherwise walk the same eighteen fields in the same order, from head to guideInfos.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.ArrayList;
import java.util.Objects;

public class InitPwdAuthResponseType extends PayHttpBaseResponse {
    /**
     * Static hook consulted by every PatchProxy.proxy call in this class. When the Robust library
     * reports that a replacement handles the method, that replacement's result is returned and the
     * method body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Explicit serial version. Adding or removing fields does not change it, so Java
     * serialization's version check will not reject forms written before such a change.
     */
    private static final long serialVersionUID = 1;
    public String abTestInfo;
    public String backgroundColor;
    /**
     * degradeVerifyData and supportDegradeVerify are stored independently. Nothing here requires
     * the data to be present when the flag is true.
     */
    public String degradeVerifyData;
    public String forgotPasswordUrl;
    /**
     * The getter and setter pass this same list reference without copying. A change made to the
     * list through either side therefore shows up in this object's equals, hashCode and toString.
     */
    public ArrayList<ModuleGuideInfo> guideInfos;
    /**
     * Boxed Integer, like openTouchPay, so null is a state distinct from any number.
     * getHideTouchPanel and getOpenTouchPay return it unchanged, unlike getPwdModuleStatus.
     */
    public Integer hideTouchPanel;
    public String keyboardTitle;
    public String nonce;
    public Integer openTouchPay;
    public String protocolTitle;
    public String protocolUrl;
    /**
     * equals, hashCode and toString read this field directly, so they accept null here even though
     * getPwdModuleStatus does not.
     */
    public Integer pwdModuleStatus;
    public String showSelectionBox;
    public String subTitle;
    /**
     * Boolean rather than boolean, so isSupportDegradeVerify can return null. Unboxing that in a
     * condition throws NullPointerException.
     */
    public Boolean supportDegradeVerify;
    /**
     * Takes part in equals and hashCode through TouchPayInformation's own equals and hashCode.
     */
    public TouchPayInformation touchPayInfo;
    public String title;

    /**
     * Parameter order differs from field declaration order and matches the order used by toString,
     * equals and hashCode. A new field needs adding to all four so that equality, hashing and the
     * printed form stay consistent. head is written into the field inherited from the base class.
     */
    public InitPwdAuthResponseType(ResponseHead head, TouchPayInformation touchPayInfo, String nonce, String protocolTitle, String protocolUrl, Integer openTouchPay, String title, String subTitle, Integer hideTouchPanel, String backgroundColor, String forgotPasswordUrl, String showSelectionBox, Integer pwdModuleStatus, String abTestInfo, String keyboardTitle, Boolean supportDegradeVerify, String degradeVerifyData, ArrayList<ModuleGuideInfo> guideInfos) {
        this.head = head;
        this.touchPayInfo = touchPayInfo;
        this.nonce = nonce;
        this.protocolTitle = protocolTitle;
        this.protocolUrl = protocolUrl;
        this.openTouchPay = openTouchPay;
        this.title = title;
        this.subTitle = subTitle;
        this.hideTouchPanel = hideTouchPanel;
        this.backgroundColor = backgroundColor;
        this.forgotPasswordUrl = forgotPasswordUrl;
        this.showSelectionBox = showSelectionBox;
        this.pwdModuleStatus = pwdModuleStatus;
        this.abTestInfo = abTestInfo;
        this.keyboardTitle = keyboardTitle;
        this.supportDegradeVerify = supportDegradeVerify;
        this.degradeVerifyData = degradeVerifyData;
        this.guideInfos = guideInfos;
    }

    /**
     * Leaves every field null, including head, until setters or direct field writes fill them.
     */
    public InitPwdAuthResponseType() {
    }

    public String getAbTestInfo() {
        return this.abTestInfo;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getDegradeVerifyData() {
        return this.degradeVerifyData;
    }

    public String getForgotPasswordUrl() {
        return this.forgotPasswordUrl;
    }

    public ArrayList<ModuleGuideInfo> getGuideInfos() {
        return this.guideInfos;
    }

    /**
     * Returns the inherited head field, which equals, hashCode and toString also include.
     */
    @Override
    public ResponseHead getHead() {
        return this.head;
    }

    public Integer getHideTouchPanel() {
        return this.hideTouchPanel;
    }

    public String getKeyboardTitle() {
        return this.keyboardTitle;
    }

    public String getNonce() {
        return this.nonce;
    }

    public Integer getOpenTouchPay() {
        return this.openTouchPay;
    }

    public String getProtocolTitle() {
        return this.protocolTitle;
    }

    public String getProtocolUrl() {
        return this.protocolUrl;
    }

    /**
     * Returns a primitive int, so the stored Integer is unboxed. If pwdModuleStatus is null and no
     * patch answers, this throws NullPointerException instead of returning a default.
     */
    public int getPwdModuleStatus() {
        // When a patch handles the call, its result is cast to Integer and unboxed, so a patch
        // must return a non-null Integer.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21387, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return this.pwdModuleStatus.intValue();
    }

    public String getShowSelectionBox() {
        return this.showSelectionBox;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public TouchPayInformation getTouchPayInfo() {
        return this.touchPayInfo;
    }

    /**
     * Returns the boxed value as stored, so an unset value comes back as null rather than false.
     */
    public Boolean isSupportDegradeVerify() {
        return this.supportDegradeVerify;
    }

    public void setAbTestInfo(String abTestInfo) {
        this.abTestInfo = abTestInfo;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDegradeVerifyData(String degradeVerifyData) {
        this.degradeVerifyData = degradeVerifyData;
    }

    public void setForgotPasswordUrl(String forgotPasswordUrl) {
        this.forgotPasswordUrl = forgotPasswordUrl;
    }

    /**
     * Stores the given reference. null is accepted; equals then treats it as equal to another
     * null, and hashCode counts it as 0.
     */
    public void setGuideInfos(ArrayList<ModuleGuideInfo> guideInfos) {
        this.guideInfos = guideInfos;
    }

    /**
     * head takes part in equals and hashCode. Replacing it while the object is a key in a
     * hash-based map or set leaves the object filed under its old hash.
     */
    @Override
    public void setHead(ResponseHead responseHead) {
        this.head = responseHead;
    }

    public void setHideTouchPanel(Integer hideTouchPanel) {
        this.hideTouchPanel = hideTouchPanel;
    }

    public void setKeyboardTitle(String keyboardTitle) {
        this.keyboardTitle = keyboardTitle;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setOpenTouchPay(Integer openTouchPay) {
        this.openTouchPay = openTouchPay;
    }

    public void setProtocolTitle(String protocolTitle) {
        this.protocolTitle = protocolTitle;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public void setPwdModuleStatus(Integer pwdModuleStatus) {
        this.pwdModuleStatus = pwdModuleStatus;
    }

    public void setShowSelectionBox(String showSelectionBox) {
        this.showSelectionBox = showSelectionBox;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSupportDegradeVerify(Boolean supportDegradeVerify) {
        this.supportDegradeVerify = supportDegradeVerify;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTouchPayInfo(TouchPayInformation touchPayInformation) {
        this.touchPayInfo = touchPayInformation;
    }

    @Override
    public String toString() {
        // A patch result, if any, replaces the whole description. Otherwise each field is added by
        // name in the same order used by equals and hashCode.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21390, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return MoreObjects.toStringHelper(this).add("head", this.head).add("touchPayInfo", this.touchPayInfo).add("nonce", this.nonce).add("protocolTitle", this.protocolTitle).add("protocolUrl", this.protocolUrl).add("openTouchPay", this.openTouchPay).add("title", this.title).add("subTitle", this.subTitle).add("hideTouchPanel", this.hideTouchPanel).add("backgroundColor", this.backgroundColor).add("forgotPasswordUrl", this.forgotPasswordUrl).add("showSelectionBox", this.showSelectionBox).add("pwdModuleStatus", this.pwdModuleStatus).add("abTestInfo", this.abTestInfo).add("keyboardTitle", this.keyboardTitle).add("supportDegradeVerify", this.supportDegradeVerify).add("degradeVerifyData", this.degradeVerifyData).add("guideInfos", this.guideInfos).toString();
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21388, new Class[]{Object.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an InitPwdAuthResponseType, even with identical fields. A null argument returns false
        // before the cast.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InitPwdAuthResponseType initPwdAuthResponseType = (InitPwdAuthResponseType) obj;
        // Objects.equals treats two nulls as equal, so two freshly constructed empty instances are
        // equal. The && chain stops at the first differing field. guideInfos is compared by
        // ArrayList.equals, element by element in list order.
        return Objects.equals(this.head, initPwdAuthResponseType.head) && Objects.equals(this.touchPayInfo, initPwdAuthResponseType.touchPayInfo) && Objects.equals(this.nonce, initPwdAuthResponseType.nonce) && Objects.equals(this.protocolTitle, initPwdAuthResponseType.protocolTitle) && Objects.equals(this.protocolUrl, initPwdAuthResponseType.protocolUrl) && Objects.equals(this.openTouchPay, initPwdAuthResponseType.openTouchPay) && Objects.equals(this.title, initPwdAuthResponseType.title) && Objects.equals(this.subTitle, initPwdAuthResponseType.subTitle) && Objects.equals(this.hideTouchPanel, initPwdAuthResponseType.hideTouchPanel) && Objects.equals(this.backgroundColor, initPwdAuthResponseType.backgroundColor) && Objects.equals(this.forgotPasswordUrl, initPwdAuthResponseType.forgotPasswordUrl) && Objects.equals(this.showSelectionBox, initPwdAuthResponseType.showSelectionBox) && Objects.equals(this.pwdModuleStatus, initPwdAuthResponseType.pwdModuleStatus) && Objects.equals(this.abTestInfo, initPwdAuthResponseType.abTestInfo) && Objects.equals(this.keyboardTitle, initPwdAuthResponseType.keyboardTitle) && Objects.equals(this.supportDegradeVerify, initPwdAuthResponseType.supportDegradeVerify) && Objects.equals(this.degradeVerifyData, initPwdAuthResponseType.degradeVerifyData) && Objects.equals(this.guideInfos, initPwdAuthResponseType.guideInfos);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21389, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        ResponseHead responseHead = this.head;
        // Seeds the running value as head's hash plus 31, then multiplies by 31. For example, a
        // head hashing to 1 gives (1+31)*31 = 992. Each following field adds its own hash, or 0
        // when null, and multiplies by 31 again.
        int hash1 = ((responseHead == null ? 0 : responseHead.hashCode()) + 31) * 31;
        TouchPayInformation touchPayInformation = this.touchPayInfo;
        int hash2 = (hash1 + (touchPayInformation == null ? 0 : touchPayInformation.hashCode())) * 31;
        String nonce = this.nonce;
        int hash3 = (hash2 + (nonce == null ? 0 : nonce.hashCode())) * 31;
        String protocolTitle = this.protocolTitle;
        int hash4 = (hash3 + (protocolTitle == null ? 0 : protocolTitle.hashCode())) * 31;
        String protocolUrl = this.protocolUrl;
        int hash5 = (hash4 + (protocolUrl == null ? 0 : protocolUrl.hashCode())) * 31;
        Integer openTouchPay = this.openTouchPay;
        int hash6 = (hash5 + (openTouchPay == null ? 0 : openTouchPay.hashCode())) * 31;
        String title = this.title;
        int hash7 = (hash6 + (title == null ? 0 : title.hashCode())) * 31;
        String subTitle = this.subTitle;
        int hash8 = (hash7 + (subTitle == null ? 0 : subTitle.hashCode())) * 31;
        Integer hideTouchPanel = this.hideTouchPanel;
        int hash9 = (hash8 + (hideTouchPanel == null ? 0 : hideTouchPanel.hashCode())) * 31;
        String backgroundColor = this.backgroundColor;
        int hash10 = (hash9 + (backgroundColor == null ? 0 : backgroundColor.hashCode())) * 31;
        String forgotPasswordUrl = this.forgotPasswordUrl;
        int hash11 = (hash10 + (forgotPasswordUrl == null ? 0 : forgotPasswordUrl.hashCode())) * 31;
        String showSelectionBox = this.showSelectionBox;
        int hash12 = (hash11 + (showSelectionBox == null ? 0 : showSelectionBox.hashCode())) * 31;
        Integer pwdModuleStatus = this.pwdModuleStatus;
        int hash13 = (hash12 + (pwdModuleStatus == null ? 0 : pwdModuleStatus.hashCode())) * 31;
        String abTestInfo = this.abTestInfo;
        int hash14 = (hash13 + (abTestInfo == null ? 0 : abTestInfo.hashCode())) * 31;
        String keyboardTitle = this.keyboardTitle;
        int hash15 = (hash14 + (keyboardTitle == null ? 0 : keyboardTitle.hashCode())) * 31;
        Boolean supportDegradeVerify = this.supportDegradeVerify;
        int hash16 = (hash15 + (supportDegradeVerify == null ? 0 : supportDegradeVerify.hashCode())) * 31;
        String degradeVerifyData = this.degradeVerifyData;
        int hash17 = (hash16 + (degradeVerifyData == null ? 0 : degradeVerifyData.hashCode())) * 31;
        ArrayList<ModuleGuideInfo> guideInfos = this.guideInfos;
        // The last field is added without a final multiply. int overflow wraps silently over
        // eighteen steps, so large or negative results are expected.
        return hash17 + (guideInfos != null ? guideInfos.hashCode() : 0);
    }
}
