/*
 * Assembles the request body for sending a payment SMS verification code, then sends it. A caller
 * creates an instance through getInstance or the constructor and calls one builder (takeSpend,
 * bank card or risk). Each builder stores its request in mRequest and returns this. The caller
 * then calls sendVerificationCodeService, which passes mRequest, the result model and the callback
 * to PayBusinessSOTPClient.requestSmsCode. Only buildRequestToRisk reads the isUnified flag; the
 * takeSpend and bank builders always produce a UnifiedSendVerificationCodeRequest. A later builder
 * call replaces the earlier request, and sending before any builder has run passes a null request.
 */
package ctrip.android.pay.business.risk;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.SendMsgCardInformationModel;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeRequest;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse;
import ctrip.android.pay.foundation.server.service.UnifiedSendVerificationCodeRequest;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.android.pay.foundation.util.RequestUtils;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.util.StringUtil;

public class GetVerificationCodeRequest{
    /**
     * Patch hook read by every PatchProxy.proxy call in this class; when a patch reports a method
     * as supported, its result is returned in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 发验证码接口session标识
     */
    private static final String SESSION_GET_VERIFY_CODE = "PAY_SESSION_GET_VERIFY_CODE";
    /**
     * 发验证码请求对象
     */
    protected CtripBusinessBean mRequest;

    /**
     * Passed unchanged to requestSmsCode along with the request; this class only stores and
     * returns it.
     */
    private PhoneVerifyCodeResultModel mResultModel;

    /**
     * Chooses between the unified and the older request shape, but only buildRequestToRisk reads
     * it.
     */
    private boolean isUnified;

    /**
     * Shortcut that supplies 128 as the seniorType and otherwise behaves like the four-argument
     * overload.
     */
    public GetVerificationCodeRequest buildRequestToTakeSpend(String phoneNum, long amountPrice, PayOrderCommModel commModel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{phoneNum, new Long(amountPrice), commModel}, this, changeQuickRedirect, false, 14879, new Class[]{String.class, long.class, PayOrderCommModel.class});
        return proxy.isSupported ? (GetVerificationCodeRequest) proxy.result : buildRequestToTakeSpend(phoneNum, amountPrice, commModel, 128);
    }

    public GetVerificationCodeRequest buildRequestToTakeSpend(String phoneNum, long amountPrice, PayOrderCommModel commModel, int seniorType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{phoneNum, new Long(amountPrice), commModel, new Integer(seniorType)}, this, changeQuickRedirect, false, 14880, new Class[]{String.class, long.class, PayOrderCommModel.class, int.class});
        if (proxy.isSupported) return (GetVerificationCodeRequest) proxy.result;
        // Always the unified request shape here, whatever isUnified holds.
        final UnifiedSendVerificationCodeRequest request = new UnifiedSendVerificationCodeRequest();
        // With a null commModel, the pay token, request id and order id keep the request's
        // defaults, and only the phone, amount and seniorType are set.
        if (commModel != null) {
            request.payToken = commModel.getPayToken();
            request.requestId = commModel.getRequestId();
            request.orderId = commModel.getOrderId();
        }
        request.phoneNum = phoneNum;
        // amountPrice is stored as given, with no unit conversion.
        request.amount.priceValue = amountPrice;
        request.seniorType = seniorType;

        mRequest = request;

        return this;
    }

    public GetVerificationCodeRequest(PhoneVerifyCodeResultModel pageModel, boolean isUnifiedSendVerify) {
        mResultModel = pageModel;
        isUnified = isUnifiedSendVerify;
    }

    /**
     * Builds the older request shape for risk verification. It adds the service version and a
     * fixed platform value of 2, and copies the amount into both amount and orderAmount. It turns
     * the order id into a string and copies the business type, exchange-rate type and risk code
     * from requestInfo.
     */
    private SendVerificationCodeRequest buildRequest(RiskSubmitRequestInfo requestInfo, int seniorType, String payToken) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestInfo, new Integer(seniorType), payToken}, this, changeQuickRedirect, false, 14882, new Class[]{RiskSubmitRequestInfo.class, int.class, String.class});
        if (proxy.isSupported) return (SendVerificationCodeRequest) proxy.result;
        SendVerificationCodeRequest request = new SendVerificationCodeRequest();
        request.serviceVersion = RequestUtils.getServiceVersion();
        request.platform = 2;
        request.seniorType = seniorType;
        request.phoneNum = requestInfo.phoneNumber;
        request.amount.priceValue = requestInfo.amount.priceValue;
        request.orderAmount.priceValue = requestInfo.amount.priceValue;
        // Concatenating an empty string gives orderID in its String form; for example, a numeric
        // orderID of 123 becomes "123".
        request.orderId = requestInfo.orderID + "";
        request.payType = requestInfo.payType;

        request.businessEType = requestInfo.buzTypeEnum;
        request.exRateTransType = requestInfo.exRateTransType;
        request.riskCode = requestInfo.riskCode;


        SendMsgCardInformationModel cardModel = requestInfo.msgCardInformationModel;
        // Card details are copied only when a card model is present and isGiftCardFull is false.
        // Otherwise cardTypeCategory and the card sub-model keep their defaults.
        if (cardModel != null && !requestInfo.isGiftCardFull) {
            request.cardTypeCategory = requestInfo.cardTypeCategory;
            request.sendMsgCardInfoModel.brandId = cardModel.brandId;
            request.sendMsgCardInfoModel.brandType = cardModel.brandType;
            request.sendMsgCardInfoModel.channelId = cardModel.channelId;
            request.sendMsgCardInfoModel.bindId = cardModel.bindId;
            request.sendMsgCardInfoModel.sCardInfoId = cardModel.sCardInfoId;
            request.sendMsgCardInfoModel.cardNo = cardModel.cardNo;
            request.sendMsgCardInfoModel.expiryDate = cardModel.expiryDate;
            request.sendMsgCardInfoModel.cardVerifyNo = cardModel.cardVerifyNo;
            request.sendMsgCardInfoModel.cardHolder = cardModel.cardHolder;
            request.sendMsgCardInfoModel.idType = cardModel.idType;
            request.sendMsgCardInfoModel.idNumber = cardModel.idNumber;
            request.sendMsgCardInfoModel.currency = cardModel.currency;
            request.sendMsgCardInfoModel.paymentWayID = cardModel.paymentWayID;
            request.sendMsgCardInfoModel.cardTypeID = cardModel.cardTypeID;
            request.sendMsgCardInfoModel.bankcode = cardModel.bankcode;
        }

        // Only a non-null account replaces the request's default myAccoutInfoModel.
        if (requestInfo.myAccountInfo != null) {
            request.myAccoutInfoModel = requestInfo.myAccountInfo;
        }
        request.payToken = payToken;
        return request;

    }

    /**
     * Builds the unified request shape for risk verification. Unlike buildRequest, it sets
     * requestId, passes orderID without conversion, and sends no service version, platform,
     * payType or business type.
     */
    private UnifiedSendVerificationCodeRequest buildRequestUnified(RiskSubmitRequestInfo requestInfo, int seniorType, String payToken) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestInfo, new Integer(seniorType), payToken}, this, changeQuickRedirect, false, 14883, new Class[]{RiskSubmitRequestInfo.class, int.class, String.class});
        if (proxy.isSupported) return (UnifiedSendVerificationCodeRequest) proxy.result;
        UnifiedSendVerificationCodeRequest request = new UnifiedSendVerificationCodeRequest();
        request.requestId = requestInfo.requestID;
        request.payToken = payToken;
        request.phoneNum = requestInfo.phoneNumber;
        request.amount.priceValue = requestInfo.amount.priceValue;
        request.seniorType = seniorType;
        request.exRateTransType = requestInfo.exRateTransType;
        request.orderId = requestInfo.orderID;
        SendMsgCardInformationModel cardModel = requestInfo.msgCardInformationModel;
        // Stricter than buildRequest: card details are copied only if the card model exists,
        // isNormalCard is true and isGiftCardFull is false. For example, a normal card with
        // isGiftCardFull true sends no card data.
        if (cardModel != null && requestInfo.isNormalCard && !requestInfo.isGiftCardFull) {
            request.cardTypeCategory = requestInfo.cardTypeCategory;
            request.sendMsgCardInfoModel.brandId = cardModel.brandId;
            request.sendMsgCardInfoModel.brandType = cardModel.brandType;
            request.sendMsgCardInfoModel.channelId = cardModel.channelId;
            request.sendMsgCardInfoModel.bindId = cardModel.bindId;
            request.sendMsgCardInfoModel.sCardInfoId = cardModel.sCardInfoId;
            request.sendMsgCardInfoModel.cardNo = cardModel.cardNo;
            request.sendMsgCardInfoModel.expiryDate = cardModel.expiryDate;
            request.sendMsgCardInfoModel.cardVerifyNo = cardModel.cardVerifyNo;
            request.sendMsgCardInfoModel.cardHolder = cardModel.cardHolder;
            request.sendMsgCardInfoModel.idType = cardModel.idType;
            request.sendMsgCardInfoModel.idNumber = cardModel.idNumber;
            request.sendMsgCardInfoModel.currency = cardModel.currency;
            request.sendMsgCardInfoModel.paymentWayID = cardModel.paymentWayID;
            request.sendMsgCardInfoModel.cardTypeID = cardModel.cardTypeID;
            request.sendMsgCardInfoModel.bankcode = cardModel.bankcode;
        }
        // The risk code is set whether or not card details were copied.
        request.riskCode = requestInfo.riskCode;
        return request;
    }

    /**
     * Static factory equivalent to the constructor, routed through the patch hook so a patch can
     * return a different instance.
     */
    public static GetVerificationCodeRequest getInstance(
            PhoneVerifyCodeResultModel pageModel, boolean isUnifiedSendVerify) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pageModel, new Byte(isUnifiedSendVerify ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 14877, new Class[]{PhoneVerifyCodeResultModel.class, boolean.class});
        return proxy.isSupported ? (GetVerificationCodeRequest) proxy.result : new GetVerificationCodeRequest(pageModel, isUnifiedSendVerify);
    }

    /**
     * Builds a unified request from a card entered on a bank-card page, with seniorType fixed at
     * 32. Phone and card fields come from bankCardPageModel, amount, order and currency from
     * payOrderModel, and brand, channel, bind and bank ids from bindCardInfoModel. isUnified is
     * not consulted.
     */
    public GetVerificationCodeRequest buildRequestToBank(PayOrderModel payOrderModel, BankCardPageModel bankCardPageModel, BindCardInformationModel bindCardInfoModel, String payToken) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{payOrderModel, bankCardPageModel, bindCardInfoModel, payToken}, this, changeQuickRedirect, false, 14884, new Class[]{PayOrderModel.class, BankCardPageModel.class, BindCardInformationModel.class, String.class});
        if (proxy.isSupported) return (GetVerificationCodeRequest) proxy.result;
        UnifiedSendVerificationCodeRequest request = new UnifiedSendVerificationCodeRequest();
        request.requestId = payOrderModel.requestID;
        request.payToken = payToken;
        request.seniorType = 32;
        request.phoneNum = bankCardPageModel.phoneNO;
        request.amount.priceValue = payOrderModel.mainOrderAmount.priceValue;
        request.orderId = payOrderModel.orderID;
        // cardType 2 maps to DC and cardType 1 to CCD or CCY; any other cardType leaves
        // cardTypeCategory at its default. For example, cardType 1 with cardBitmap 0xC0 gives CCD
        // here and exRateTransType 1 below.
        if (bindCardInfoModel.cardType == 2) {
            request.cardTypeCategory = PaymentCardTypeCategoryEnum.DC;
        } else if (bindCardInfoModel.cardType == 1) {
            // bit 0x80 of the card bitmap marks a credit card usable as debit
            if ((bindCardInfoModel.cardBitmap & 0x80) != 0) {
                request.cardTypeCategory = PaymentCardTypeCategoryEnum.CCD;
            } else
                request.cardTypeCategory = PaymentCardTypeCategoryEnum.CCY;
        }

        request.sendMsgCardInfoModel.brandId = bindCardInfoModel.brandID;
        request.sendMsgCardInfoModel.brandType = bindCardInfoModel.brandType;
        request.sendMsgCardInfoModel.channelId = bindCardInfoModel.channelID;
        request.sendMsgCardInfoModel.bindId = bindCardInfoModel.bindCardID;

        //cardbitmap
        if ((bindCardInfoModel.cardBitmap & 0x40) != 0) {
            request.exRateTransType = 1;
        } else request.exRateTransType = 2;

        if (!CreditCardUtil.isIllegalsCardinfoId(bindCardInfoModel.sCardInfoId)) {
            request.sendMsgCardInfoModel.sCardInfoId = bindCardInfoModel.sCardInfoId;
        }
        // The card number and bank name both come from the card name model on the page, so
        // bankCardPageModel.cardInfoModel must be set before this call.
        request.sendMsgCardInfoModel.cardNo = bankCardPageModel.cardInfoModel.getCardNameModel().getBankCardNO();
        request.sendMsgCardInfoModel.expiryDate = StringUtil.subString(bankCardPageModel.getExpireDate(), 6);
        request.sendMsgCardInfoModel.cardVerifyNo = bankCardPageModel.cvv;
        request.sendMsgCardInfoModel.cardHolder = bankCardPageModel.cardHolder;
        // Without an ID card entry on the page, idType and idNumber keep the sub-model's defaults.
        // idType is sent as the decimal text of iDCardType, so type 1 becomes "1".
        if (bankCardPageModel.idCardChildModel != null) {
            request.sendMsgCardInfoModel.idType = bankCardPageModel.idCardChildModel.iDCardType + "";
            request.sendMsgCardInfoModel.idNumber = bankCardPageModel.idCardChildModel.iDCardNo;
        }
        request.sendMsgCardInfoModel.currency = payOrderModel.mainCurrency;
        request.sendMsgCardInfoModel.paymentWayID = bindCardInfoModel.paymentWayID;
        request.sendMsgCardInfoModel.cardTypeID = bindCardInfoModel.cardBankID;
        request.sendMsgCardInfoModel.bankcode = bindCardInfoModel.bankcode;
        request.sendMsgCardInfoModel.bankName = bankCardPageModel.cardInfoModel.getCardNameModel().getCardName();
        request.sendMsgCardInfoModel.sCardInfoId = bindCardInfoModel.sCardInfoId;
        mRequest = request;
        return this;
    }


    /**
     * Picks the request shape from isUnified and stores it, so the same RiskSubmitRequestInfo
     * yields different request classes depending on how the instance was created.
     */
    public GetVerificationCodeRequest buildRequestToRisk(RiskSubmitRequestInfo requestInfo, int seniorType, String payToken) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestInfo, new Integer(seniorType), payToken}, this, changeQuickRedirect, false, 14881, new Class[]{RiskSubmitRequestInfo.class, int.class, String.class});
        if (proxy.isSupported) {
            return (GetVerificationCodeRequest) proxy.result;
        }
        if (isUnified) {
            mRequest = buildRequestUnified(requestInfo, seniorType, payToken);
        } else {
            mRequest = buildRequest(requestInfo, seniorType, payToken);
        }

        return this;
    }

    /**
     * Returns the request stored by the most recent builder, or null if no builder has run yet.
     */
    public CtripBusinessBean getRequest() {
        return mRequest;
    }

    public PhoneVerifyCodeResultModel getResultModel() {
        return mResultModel;
    }

    /**
     * Sends the stored request, so a builder must be called first. The outcome reaches the caller
     * only through paySOTPCallback. Nothing here resets mRequest, so a second call passes the same
     * request again.
     */
    public void sendVerificationCodeService(PaySOTPCallback<SendVerificationCodeResponse> paySOTPCallback) {
        if (PatchProxy.proxy(new Object[]{paySOTPCallback}, this, changeQuickRedirect, false, 14878, new Class[]{PaySOTPCallback.class}).isSupported) {
            return;
        }
        PayBusinessSOTPClient.requestSmsCode(mRequest, mResultModel, paySOTPCallback);
    }

}
