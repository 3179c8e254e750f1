package ctrip.android.pay.view.viewmodel;

/**
 * The third-party pay way chosen for a standalone third-party payment and what its submit
 * returned (the url / signature handed to the third-party app).
 */
public class ThirdPartyPayInfo {

    /** Brand of the pay way, e.g. "EB_MobileAlipay" or "WechatScanCode". */
    public String brandId = "";
    public String routerWayId = "";
    public String paymentWayToken = "";
    public int thirdSubTypeId = 0;
    /** Url or signature returned by the submit, given to the third-party app. */
    public String payUrl = "";
    /** Alipay sub channel (url type) returned by the submit. */
    public int aliPaySubChannel = 0;
}
