/*
 * Builds the payload for a bank-card verification-code (SMS) request. getInstance creates the
 * wrapper, and buildRequestToBank fills a new UnifiedSendVerificationCodeRequest from the payment
 * cache, the card page model and the card item model, then stores it in the inherited mRequest.
 * The order identifiers are copied first, then transCreditCardModle is called, and only after that
 * is seniorType read to pick how the amount is computed. Currency, the cardholder and ID-change
 * flags, the optional bitmap and discount, and the point-usage details are copied last.
 * getInstance and buildRequestToBank both first ask Robust's PatchProxy whether a patch replaces
 * them.
 */
package ctrip.android.pay.sender.sender;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.risk.GetVerificationCodeRequest;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.android.pay.foundation.server.service.UnifiedSendVerificationCodeRequest;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.foundation.viewmodel.PointInfoViewModel;
import ctrip.android.pay.http.model.CreditDeduction;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.viewmodel.CardViewPageModel;
import ctrip.android.pay.view.viewmodel.PayTripPointInfoModelV2;
import ctrip.business.handle.PriceType;

/**
 * The payload exists in mRequest only after buildRequestToBank has run on an instance obtained
 * from getInstance.
 */
public class PaymentGetVerificationCodeRequest extends GetVerificationCodeRequest {
	/**
	 * The Robust hotfix runtime sets this when a patch for the class is loaded; while it is null,
	 * PatchProxy reports the call as unsupported and the normal method bodies run.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Private, so instances come only from getInstance; the result model and the flag true go to
	 * the superclass constructor.
	 */
	private PaymentGetVerificationCodeRequest(Context context, PhoneVerifyCodeResultModel phoneVerifyCodeResultModel) {
		super(phoneVerifyCodeResultModel, true);
	}
	
	public static PaymentGetVerificationCodeRequest getInstance(Context context, PhoneVerifyCodeResultModel phoneVerifyCodeResultModel) {
	    // If a patch handles this call, the request the patch returns is used instead of a new
	    // one.
	    PatchProxyResult result = PatchProxy.proxy(new Object[]{context, phoneVerifyCodeResultModel}, null, changeQuickRedirect, true, 20913,
	            new Class[]{Context.class, PhoneVerifyCodeResultModel.class});
	    if (result.isSupported) {
	        return (PaymentGetVerificationCodeRequest) result.result;
	    }
	    
		PaymentGetVerificationCodeRequest request = new PaymentGetVerificationCodeRequest(context, phoneVerifyCodeResultModel);
		return request;
	}
	
	public PaymentGetVerificationCodeRequest buildRequestToBank(PaymentCacheBean paymentCacheBean, CardViewPageModel cardViewPageModel, CreditCardViewItemModel creditCardViewItemModel, PayCardOperateEnum mCurrentOperateType, SDiscountSubInformationModel sDiscountInfoModel, String oPBitMap) {
	    PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean, cardViewPageModel, creditCardViewItemModel, mCurrentOperateType, sDiscountInfoModel, oPBitMap},
	            this, changeQuickRedirect, false, 20914,
	            new Class[]{PaymentCacheBean.class, CardViewPageModel.class, CreditCardViewItemModel.class,
	            PayCardOperateEnum.class, SDiscountSubInformationModel.class, String.class});
	    if (result.isSupported) {
	        return (PaymentGetVerificationCodeRequest) result.result;
	    }
	    
		// A fresh payload is made on each call, so calling buildRequestToBank again replaces any
		// earlier mRequest.
		UnifiedSendVerificationCodeRequest unifiedRequest = new UnifiedSendVerificationCodeRequest();
		unifiedRequest.requestId = paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId();
		unifiedRequest.payToken = paymentCacheBean.orderInfoModel.payOrderCommModel.getPayToken();
		unifiedRequest.orderId = paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId();
		
		// Called before seniorType is tested, so any card data it writes into the request,
		// seniorType included, decides which amount branch runs.
		transCreditCardModle(unifiedRequest, cardViewPageModel, creditCardViewItemModel, mCurrentOperateType);
		// The amount is reduced only when seniorType has bit 0x4, 0x10 or 0x40 set; e.g. 0x14
		// matches through 0x4 and 0x10, while 0x21 matches none of them and sends the full main
		// order amount.
		if((unifiedRequest.seniorType & 4) == 4 ||
				(unifiedRequest.seniorType & 0x10) == 16 ||
				(unifiedRequest.seniorType & 0x40) == 64){
			// Travel money used, excluding the service fee, is subtracted only when it is
			// positive; e.g. a main amount of 10000 with 2000 used gives 8000.
			if(paymentCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() > 0){
				unifiedRequest.amount.priceValue = paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue - paymentCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee();
			}else{
			    unifiedRequest.amount.priceValue = paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue;
			}
            if (creditCardViewItemModel != null) {
                PointInfoViewModel pointInfoViewModel = creditCardViewItemModel.pointInfo;
                // Card points are deducted only when pointStatus has bit 4 set, usedPointAmount is
                // positive, points are supported and pointData exists; continuing the example, 500
                // used points bring 8000 down to 7500.
                if (pointInfoViewModel != null && (pointInfoViewModel.pointStatus & 4) == 4) {
                    long pointUseAmount = paymentCacheBean.usedPointAmount;
                    boolean useTripPoint = pointUseAmount > 0
                            && pointInfoViewModel.pointSupported
                            && pointInfoViewModel.pointData != null;
                    if (useTripPoint) {
                        unifiedRequest.amount.priceValue -= pointUseAmount;
                    }
                }
            }

            // The trip-point deduction amount is converted with PayAmountUtils.formatY2F and
            // subtracted after any card point deduction.
            if (paymentCacheBean.payTripPointInfo.getTripPointOpen()) {
                PayTripPointInfoModelV2 payTripPointInfo = paymentCacheBean.payTripPointInfo;
                if (payTripPointInfo != null && payTripPointInfo.infoModelV2 != null) {
                    CreditDeduction deductionInfo = payTripPointInfo.infoModelV2;
                    unifiedRequest.amount.priceValue -= PayAmountUtils.INSTANCE.formatY2F(deductionInfo.deductionAmount);
                }
            }
		}else{
		    // When none of the three seniorType bits is set, no travel money or point deduction is
		    // applied.
		    unifiedRequest.amount.priceValue = paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue;
		}
		
		// The currency comes from the main order whichever amount branch ran.
		unifiedRequest.sendMsgCardInfoModel.currency = paymentCacheBean.orderInfoModel.mainCurrency;
		BankCardPageModel bankCardViewModel = cardViewPageModel.bankCardPageModel;
		// 将持卡人、证件号是否修改的标记传给发短信接口
		if(bankCardViewModel.isCardHolderUpdated)unifiedRequest.sendMsgCardInfoModel.payProperty |= 0x1;
		// The flags are OR-ed in separately on top of the existing payProperty: a changed holder
		// sets 0x1, a changed ID number sets 0x2, and both together give 0x3.
		if(bankCardViewModel.isIdNoUpdated)unifiedRequest.sendMsgCardInfoModel.payProperty |= 0x2;
		// 将oPBitMap传给发短信接口
		if(oPBitMap != null)unifiedRequest.oPBitMap = oPBitMap;
		// As with oPBitMap, a null discount model leaves the request's default value in place.
		if(sDiscountInfoModel != null)unifiedRequest.sDiscountInfoModel = sDiscountInfoModel;
	
		// 如果使用了积分，将积分信息传递至后端
        long pointUseAmount = paymentCacheBean.usedPointAmount;
		// Point details are copied whenever usedPointAmount is positive, whatever the seniorType
		// branch, and without the pointStatus bit-4 test used for the amount.
		if (pointUseAmount > 0) {
		    ctrip.android.pay.foundation.viewmodel.PointInfoViewModel pointInfoViewModel = null;
		    if (creditCardViewItemModel != null) {
		        pointInfoViewModel = creditCardViewItemModel.pointInfo;
		    }
            if (pointInfoViewModel != null && pointInfoViewModel.pointSupported && pointInfoViewModel.pointData != null) {
                unifiedRequest.sendMsgCardInfoModel.pointInfo.atLeastAmount = pointInfoViewModel.pointData.atLeastAmount;
                unifiedRequest.sendMsgCardInfoModel.pointInfo.atMostAmount = pointInfoViewModel.pointData.atMostAmount;
                unifiedRequest.sendMsgCardInfoModel.pointInfo.atMostPercent = pointInfoViewModel.pointData.atMostPercent;
                unifiedRequest.sendMsgCardInfoModel.pointInfo.pointCountAmount = pointInfoViewModel.pointData.pointCountAmount;
                unifiedRequest.sendMsgCardInfoModel.pointInfo.pointCountStep = pointInfoViewModel.pointData.pointCountStep;
                unifiedRequest.sendMsgCardInfoModel.pointInfo.pointRuleId = pointInfoViewModel.pointData.pointRuleId;
                unifiedRequest.sendMsgCardInfoModel.pointInfo.pointStatus = pointInfoViewModel.pointStatus;
                // pointStatus is taken from the view model itself, and pointValue is the used
                // point amount formatted by PriceType for display.
                unifiedRequest.sendMsgCardInfoModel.pointInfo.pointValue = new PriceType(pointUseAmount).getPriceValueForDisplay();
            }
        }
		
		// Returning this lets callers chain getInstance(...).buildRequestToBank(...).
		mRequest = unifiedRequest;
		return this;
	}

	/**
	 * buildRequestToBank calls this with the new request before seniorType is read; since the
	 * method is public and non-final, a subclass can override it to copy card data into the
	 * request.
	 */
	public void transCreditCardModle(UnifiedSendVerificationCodeRequest unifiedRequest, CardViewPageModel cardViewPageModel, CreditCardViewItemModel creditCardViewItemModel, PayCardOperateEnum mCurrentOperateType){
		
	}
}
