package ctrip.android.pay.business.common.model;

import java.io.Serializable;

/**
 * An agreement (withholding) signing request of the light pay: order, business type, third-party
 * brand ("AlipayQuick", "WechatQuick") and sub type (bit 1 = WeChat pay-point withholding), the
 * sign string returned by the server and the auth code the third party gives back. Parsed from
 * the H5 / CRN JSON and passed to PayAgreementSignedActivity (THIRD_PAY_SIGN_MODEL).
 */
public class PayAgreementSignedModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orderId = 0;
    public int busType = 0;
    public String brandId = "";
    public int subType = 0;
    public String requestId = "";
    public String bizParam = "";
    public String subOrderType = "";
    public String signature = "";
    public String authCode = "";
}
