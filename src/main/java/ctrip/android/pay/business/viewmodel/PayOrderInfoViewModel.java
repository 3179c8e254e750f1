/*
 * Carries order-level payment details: main and secondary currency and amount, the external group
 * number, the invoice flag and display texts, plus a common order model. Cloning gives a copy
 * whose two amount fields are new PriceType objects built from the same priceValue.
 * payOrderCommModel stays the same instance in both objects.
 */
package ctrip.android.pay.business.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * 订单支付相关信息
 */
public class PayOrderInfoViewModel extends ViewModel {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static final long serialVersionUID = 7418889404490813479L;
	public PayOrderCommModel payOrderCommModel = new PayOrderCommModel();
	public String mainCurrency = "";								//主订单币种
	public PriceType mainOrderAmount = new PriceType();				//主订单金额
	public String slaveCurrency = "";								//从订单币种
	public PriceType slaveOrderAmount = new PriceType();				//从订单金额
	public String externalNOForGroup = "";                   //外部组合订单时的外部编号
	public boolean isAutoApplyBill = false;   //是否必用电子发票
	public String recallTypeForPay = "";
	public String orderTitle = "";
	public String orderDesc = "";
	public String subOrderType = "";
	public Boolean showDiscountDesc = Boolean.FALSE;

	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15957, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}
		PayOrderInfoViewModel model = clone_2();
		return model;
	}

	public PayOrderInfoViewModel clone_2() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15956, new Class[0]);
		if (result.isSupported) {
			return (PayOrderInfoViewModel) result.result;
		}
		// Null is returned when super.clone throws; the exception is only logged, so callers must
		// check for null.
		PayOrderInfoViewModel model = null;
		try {
			model = (PayOrderInfoViewModel) super.clone();
			// A null amount stays null in the copy rather than being replaced with an empty
			// PriceType.
			if(mainOrderAmount != null){
				model.mainOrderAmount = new PriceType(mainOrderAmount.priceValue);
			}
			if(slaveOrderAmount != null){
				model.slaveOrderAmount = new PriceType(slaveOrderAmount.priceValue);
			}
		} catch (Exception e) {
			LogUtil.d("Exception",e);
		}
		return model;
	}
}
