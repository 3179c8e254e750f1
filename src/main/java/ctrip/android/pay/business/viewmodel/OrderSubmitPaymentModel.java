/*
 * Holds the state of one payment submission: which funding sources are chosen through the isUse
 * flags, how much of each is applied, the third-party and installment choices, the identifiers
 * returned for the trade, and the order details and result. Copies are made through clone, which
 * hands off to clone_2. clone_2 starts from a field-by-field copy, then gives the copy its own
 * order info and card model. Every other object field stays shared with the original.
 */
package ctrip.android.pay.business.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.foundation.server.enumModel.BasicBusinessTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.ThirdPartyInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * 订单支付逻辑model
 */
public class OrderSubmitPaymentModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = -5597748409059856769L;
    /**
     * Starts as the int value of the NULL business type until a caller assigns a real one.
     */
    public int businessTypeEnum = BasicBusinessTypeEnum.NULL.getValue();					// 业务类型
    public boolean isUseTravelMoney = false;				// 是否使用掌通宝
    public PriceType travelMoneyOfUsed = new PriceType();	// 掌通宝使用金额
    public String travelMoneyOfPassword = "";				// 掌通宝支付密码
    public String travelMoneyOfPaymentWayID = "";					// 掌通宝支付方式ID
    public boolean isUseWallet = false;					// 是否使用钱包
    public PriceType walletMoneyOfUsed = new PriceType();	// 钱包使用金额
    public PriceType tripPointAmount = new PriceType();     // 积分金额
    public PriceType foreignCardFee = new PriceType();      // 发卡行税信息
    public boolean isUseCash = false;                       // 是否现付
    public boolean isUseLargeRemittance = false;            // 是否使用大额
    public boolean isUseTakeSpend = false;                  // 是否使用花呗、信用白条分期
    public TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();                  // 花呗、信用白条分期信息
    public boolean isUseThirdPay = false;					// 是否使用第三方支付
    public int payEType = 0;				//保存E，便于统计
    public int selectThirdPayType = 0;		// 用户选择的第三方支付类型
    public ThirdPartyInformationModel thirdPayInfo = new ThirdPartyInformationModel();	    // 完整三方支付数据
    public boolean isUseCreditCard = false;					// 是否使用信用卡快捷
    /**
     * Though deprecated, this field is still given its own copy in clone_2, so removing it means
     * changing clone_2 too.
     */
    @Deprecated
    public CreditCardViewPageModel cardViewPageModel = new CreditCardViewPageModel();		// 新信用卡数据
    public String billNO = "";								// 对账单号
    public String tradeNo = "";								// 交易号(代理支付单号)
    public String authNo = "";								// 授权号
    public int opAdapterBitMap = 0;							// 手机支付：支付适配位图
    public PDiscountInformationModel discount;//手机支付适配：支付后优惠信息，用于告诉客户端 服务端修改了优惠信息
    public boolean isNotNeedDelivery;//手机支付适配：不再支持添加快递信息的流程
    public long orderID;//手机支付适配：客人订单号
    public boolean isUseIntegralGuarantee = false;				//是否使用积分
    public PayResult payResult = new PayResult();    //支付结果
    // 订单信息
    public PayOrderInfoViewModel orderInfoModel = new PayOrderInfoViewModel();

    public long usedPointAmount = 0;   //资金窗口抵扣积分

    @Override
    public Object clone() throws CloneNotSupportedException {
        // When the PatchProxy hook reports the call as supported, its result is returned and the
        // body below is skipped; the same guard opens each proxied method in these models.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15951, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        // Delegates to clone_2, so callers get the same copy whether they call clone or the typed
        // clone_2.
        return clone_2();
    }

    public OrderSubmitPaymentModel clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15950, new Class[0]);
        if (result.isSupported) {
            return (OrderSubmitPaymentModel) result.result;
        }
        // If super.clone throws, null is returned; if a nested clone_2 fails afterwards, the
        // partly built copy is returned. Exceptions are only logged, so callers must be ready for
        // either case.
        OrderSubmitPaymentModel model = null;
        try {
            // super.clone copies each field by reference, so the PriceType amounts, installment
            // model, third-party info, discount and payResult remain shared with the original;
            // changing them on the copy changes the source too.
            model = (OrderSubmitPaymentModel) super.clone();
            if (this.orderInfoModel != null) {
                // Gives the copy its own order info, so edits to order amounts on the copy do not
                // reach the original.
                model.orderInfoModel = this.orderInfoModel.clone_2();
            }
            if (this.cardViewPageModel != null) {
                model.cardViewPageModel = this.cardViewPageModel.clone_2();
            }
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return model;
    }
}
