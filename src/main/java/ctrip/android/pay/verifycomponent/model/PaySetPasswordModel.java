package ctrip.android.pay.verifycomponent.model;

import ctrip.business.ViewModel;

/**
 * What the set-password pages need: the init data passed in by the caller, the texts returned by
 * the guide-init service, the safe phone and the password the user typed.
 * guideSafePhone and supportFinger are also exposed as isXxx/setXxx so that both names reach
 * the same value.
 */
public class PaySetPasswordModel extends ViewModel {

    public PaySetPasswordInitModel initModel;
    public boolean allowSkip = false;
    public boolean guideSafePhone = false;
    public String defaultSafePhone = "";
    public String safePhone = "";
    public String protocolTitle = "";
    public String protocolUrl = "";
    public boolean supportFinger = false;
    public String title = "";
    public String subTitle = "";
    public String keyboardTitle = "";
    public String confirmTitle = "";
    public String confirmSubTitle = "";
    public String countryCode = "86";
    private boolean showCountryCode = false;
    public PayPasswordABTestModel abTestInfo;
    public String password = "";
    /**
     * The phone number and country code of the last SMS request, so a new code is asked for only
     * when either changes.
     */
    public kotlin.Pair<String, String> phoneAndCodeMap;

    public boolean isGuideSafePhone() {
        return guideSafePhone;
    }

    public void setGuideSafePhone(boolean guideSafePhone) {
        this.guideSafePhone = guideSafePhone;
    }

    public boolean isSupportFinger() {
        return supportFinger;
    }

    public void setSupportFinger(boolean supportFinger) {
        this.supportFinger = supportFinger;
    }

    public boolean isShowCountryCode() {
        return showCountryCode;
    }

    public boolean getShowCountryCode() {
        return showCountryCode;
    }

    public void setShowCountryCode(boolean showCountryCode) {
        this.showCountryCode = showCountryCode;
    }
}
