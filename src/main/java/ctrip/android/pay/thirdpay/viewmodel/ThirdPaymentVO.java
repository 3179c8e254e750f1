/*
 * Data model for one third-party payment, filled from JSON by ThirdPayHelper.asModel and then
 * passed to the risk-control, query and submit calls. Fields map by name, except orderAmount and
 * orderDesc, which read the keys "oamount" and "odesc". Several ids and types default to -1 to
 * mark a value the JSON did not give, and most strings default to empty.
 */
package ctrip.android.pay.thirdpay.viewmodel;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.UserAuthInfoModel;
import ctrip.android.pay.view.viewmodel.RiskVerifyViewModel;
import ctrip.android.pay.view.viewmodel.ThirdPartyPayInfo;
import ctrip.android.pay.view.viewmodel.ThirdRiskControlModel;
import ctrip.business.ViewModel;

@Keep
public class ThirdPaymentVO extends ViewModel {
    public UserAuthInfoModel authInfo;
    /**
     * -1 here and on orderAmount, oid, orderId and payType stays when the JSON omits the key.
     */
    public int busType = -1;
    public String currency;
    public MyAccountInformationModel myAccountinfo;
    @JSONField(name = "oamount")
    public long orderAmount = -1;
    public long oid = -1;
    @JSONField(name = "odesc")
    public String orderDesc;
    public long orderId = -1;
    public BasicOperateTypeEnum operateType;
    public String merchantId = "";
    public int payType = -1;
    public int payEType;
    public int payDealType;
    public ThirdPartyPayInfo thirdInfo = new ThirdPartyPayInfo();
    public int payee;
    public int subPayType = 0;
    public String billNo = "";
    public int category = 0;
    public String extendJson = "";
    public int subUseEType = 0;
    public String payToken = "";
    public boolean isUnified = false;
    public String vChainToken = "";
    public RiskVerifyViewModel riskVerifyViewModel = new RiskVerifyViewModel();

    /**
     * No default, so it is null unless the JSON supplies it; go2RiskControlPage returns early on
     * null.
     */
    public ThirdRiskControlModel riskControl;
    public int resultCode;
    public int useEType;
    public String requestId;
}
