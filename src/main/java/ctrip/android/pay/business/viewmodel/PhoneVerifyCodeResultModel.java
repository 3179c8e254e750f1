/*
 * Extends the server result with the reference ID returned for an SMS verification code and the
 * discount information models sent with it.
 */
package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.viewmodel.PayServerResult;

import java.util.ArrayList;

/**
 * 发送短信验证码的结果返回
 */
public class PhoneVerifyCodeResultModel extends PayServerResult {
	public String referenceID = "";
    public ArrayList< PDiscountInformationModel > discounts = new ArrayList < PDiscountInformationModel >();

}
