/*
 * Groups a set of payment options into a serializable mutable bean: twelve lists of
 * method-specific model types plus the payMode string. Callers fill it through the full
 * constructor, or through the no-argument constructor and setters, and read it back unchanged
 * through the getters. equals, hashCode and toString each ask PatchProxy first and run their own
 * field-by-field logic only when the proxy result does not report support. equals and hashCode
 * read the same set of fields, so equal objects always hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class PaymentMethodInfo implements Serializable {

	/**
	 * Static, so Java serialization never writes it; it is passed as the redirect argument to each
	 * PatchProxy.proxy call in this class.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Fixed at 1, so serialized data stays readable while the class shape stays compatible;
	 * changing it makes previously serialized instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Java serialization writes each list together with its elements. The list object and every
	 * element must therefore be Serializable at runtime, or writeObject throws
	 * NotSerializableException.
	 */
	public List<CardInfo> cardInfos;
	public List<ThirdPayInfo> thirdPayInfos;
	public List<WalletInfoModel>  walletInfos;
	public List<SubmitCashInfo>  cashInfos;
	public List<SubmitGuaranteeInfo>  guaranteeInfos;
	public List<FncExPayWayInfo>  fncExPayWayInfos;
	public List<CreditDeductionInfo>  creditDeductionInfos;
	public List<WithholdAccountInfo>   withholdAccountInfos; //扣款账户信息
	public List<TokenPaymentInfo>   tokenPaymentInfos;  //令牌账户信息
	public List<DigitalCurrencyInfo>   digitalCurrencys;
	public List<PayDiscountInfo> discountInfo; // 优惠列表
	public String payMode; //支付类型
    public List<LargeRemittanceInfo> largeRemittanceInfos; //大额汇款信息
	/**
	 * The parameter order differs from the field order near the end: largeRemittanceInfos comes
	 * before payMode. Swapped list arguments of the same type would still compile, so check the
	 * order at call sites. Every reference is stored as given, without copying.
	 */
	public PaymentMethodInfo(List<CardInfo> cardInfos, List<ThirdPayInfo> thirdPayInfos,
			 List<WalletInfoModel>  walletInfos, List<SubmitCashInfo> cashInfos, List<SubmitGuaranteeInfo>  guaranteeInfos, List<FncExPayWayInfo> fncExPayWayInfos,
			 List<CreditDeductionInfo>  creditDeductionInfos,List<WithholdAccountInfo> withholdAccountInfos, List<TokenPaymentInfo> tokenPaymentInfos,
			  List<DigitalCurrencyInfo> digitalCurrencys, List<PayDiscountInfo> discountInfo, List<LargeRemittanceInfo> largeRemittanceInfos, String payMode) {
		super();
		this.cardInfos = cardInfos;
		this.thirdPayInfos = thirdPayInfos;
		this.walletInfos = walletInfos;
		this.cashInfos = cashInfos;
		this.guaranteeInfos = guaranteeInfos;
		this.fncExPayWayInfos = fncExPayWayInfos;
		this.creditDeductionInfos = creditDeductionInfos;
		this.withholdAccountInfos = withholdAccountInfos;
		this.tokenPaymentInfos = tokenPaymentInfos;
		this.digitalCurrencys = digitalCurrencys;
		this.discountInfo = discountInfo;
		this.payMode = payMode;
		this.largeRemittanceInfos = largeRemittanceInfos;
	}
	/**
	 * Leaves every field null for setter-based filling; equals, hashCode and toString all handle
	 * null fields.
	 */
	public PaymentMethodInfo() {
	}
	
	/**
	 * After the null and exact-class checks, the method compares the fields one by one with
	 * Objects.equals. A null field matches only null, and lists must hold equal elements in the
	 * same order. payMode is compared as exact, case-sensitive text.
	 */
	@Override
	public boolean equals(Object obj) {
		// When the proxy reports isSupported, its payload replaces the comparison and must be a
		// non-null Boolean, or the cast or unboxing fails.
		PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19850,
				new Class[]{Object.class});
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// Placed before getClass, which would throw NullPointerException on a null argument.
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		PaymentMethodInfo other = (PaymentMethodInfo) obj;
		if (!Objects.equals(this.cardInfos, other.cardInfos)) return false;
		if (!Objects.equals(this.thirdPayInfos, other.thirdPayInfos)) return false;
		if (!Objects.equals(this.walletInfos, other.walletInfos)) return false;
		if (!Objects.equals(this.cashInfos, other.cashInfos)) return false;
		if (!Objects.equals(this.guaranteeInfos, other.guaranteeInfos)) return false;
		if (!Objects.equals(this.fncExPayWayInfos, other.fncExPayWayInfos)) return false;
		if (!Objects.equals(this.creditDeductionInfos, other.creditDeductionInfos)) return false;
		if (!Objects.equals(this.withholdAccountInfos, other.withholdAccountInfos)) return false;
		if (!Objects.equals(this.tokenPaymentInfos, other.tokenPaymentInfos)) return false;
		if (!Objects.equals(this.digitalCurrencys, other.digitalCurrencys)) return false;
		if (!Objects.equals(this.payMode, other.payMode)) return false;
		if (!Objects.equals(this.discountInfo, other.discountInfo)) return false;
		return true;
	}



	public List<CardInfo> getCardInfos() {
		return cardInfos;
	}



	public List<SubmitCashInfo> getCashInfos() {
		return cashInfos;
	}



	public List<CreditDeductionInfo> getCreditDeductionInfos() {
		return creditDeductionInfos;
	}



	public List<DigitalCurrencyInfo> getDigitalCurrencys() {
		return digitalCurrencys;
	}


	public List<PayDiscountInfo> getDiscountInfo() {
		return discountInfo;
	}

	public List<FncExPayWayInfo> getFncExPayWayInfos() {
		return fncExPayWayInfos;
	}



	public List<SubmitGuaranteeInfo> getGuaranteeInfos() {
		return guaranteeInfos;
	}

	public List<LargeRemittanceInfo> getLargeRemittanceInfos() {
		return largeRemittanceInfos;
	}

	public String getPayMode() {
		return payMode;
	}

	public List<ThirdPayInfo> getThirdPayInfos() {
		return thirdPayInfos;
	}



	public List<TokenPaymentInfo> getTokenPaymentInfos() {
		return tokenPaymentInfos;
	}



	public List<WalletInfoModel> getWalletInfos() {
		return walletInfos;
	}



	public List<WithholdAccountInfo> getWithholdAccountInfos() {
		return withholdAccountInfos;
	}

	
	/**
	 * Folds the fields in the order cardInfos through digitalCurrencys, then discountInfo, then
	 * payMode, with a null field adding 0. If cardInfos hashes to 4 and thirdPayInfos is null, the
	 * first two steps give 31*1+4=35 and 31*35+0=1085. Later steps may overflow int and wrap,
	 * which is harmless for a hash.
	 */
	@Override
	public int hashCode() {
		// A supported proxy result must carry a non-null Integer, which is returned instead of the
		// computed hash.
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19851,
				new Class[0]);
		if (patchResult.isSupported) {
			return (Integer) patchResult.result;
		}
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cardInfos == null) ? 0 : cardInfos.hashCode());
		result = prime * result + ((thirdPayInfos == null) ? 0 : thirdPayInfos.hashCode());
		result = prime * result + ((walletInfos == null) ? 0 : walletInfos.hashCode());
		result = prime * result + ((cashInfos == null) ? 0 : cashInfos.hashCode());
		result = prime * result + ((guaranteeInfos == null) ? 0 : guaranteeInfos.hashCode());
		result = prime * result + ((fncExPayWayInfos == null) ? 0 : fncExPayWayInfos.hashCode());
		result = prime * result + ((creditDeductionInfos == null) ? 0 : creditDeductionInfos.hashCode());
		result = prime * result + ((withholdAccountInfos == null) ? 0 : withholdAccountInfos.hashCode());
		result = prime * result + ((tokenPaymentInfos == null) ? 0 : tokenPaymentInfos.hashCode());
		result = prime * result + ((digitalCurrencys == null) ? 0 : digitalCurrencys.hashCode());
		result = prime * result + ((discountInfo == null) ? 0 : discountInfo.hashCode());
		result = prime * result + ((payMode == null) ? 0 : payMode.hashCode());
		return result;
	}


	public void setCardInfos(List<CardInfo> cardInfos) {
		this.cardInfos = cardInfos;
	}



	public void setCashInfos(List<SubmitCashInfo> cashInfos) {
		this.cashInfos = cashInfos;
	}



	public void setCreditDeductionInfos(List<CreditDeductionInfo> creditDeductionInfos) {
		this.creditDeductionInfos = creditDeductionInfos;
	}



	public void setDigitalCurrencys(List<DigitalCurrencyInfo> digitalCurrencys) {
		this.digitalCurrencys = digitalCurrencys;
	}



	public void setDiscountInfo(List<PayDiscountInfo> discountInfo) {
		this.discountInfo = discountInfo;
	}



	public void setFncExPayWayInfos(List<FncExPayWayInfo> fncExPayWayInfos) {
		this.fncExPayWayInfos = fncExPayWayInfos;
	}



	public void setGuaranteeInfos(List<SubmitGuaranteeInfo> guaranteeInfos) {
		this.guaranteeInfos = guaranteeInfos;
	}

	public void setLargeRemittanceInfos(List<LargeRemittanceInfo> largeRemittanceInfos) {
		this.largeRemittanceInfos = largeRemittanceInfos;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public void setThirdPayInfos(List<ThirdPayInfo> thirdPayInfos) {
		this.thirdPayInfos = thirdPayInfos;
	}



	public void setTokenPaymentInfos(List<TokenPaymentInfo> tokenPaymentInfos) {
		this.tokenPaymentInfos = tokenPaymentInfos;
	}



	public void setWalletInfos(List<WalletInfoModel> walletInfos) {
		this.walletInfos = walletInfos;
	}



	public void setWithholdAccountInfos(List<WithholdAccountInfo> withholdAccountInfos) {
		this.withholdAccountInfos = withholdAccountInfos;
	}
	/**
	 * Prints all thirteen fields through MoreObjects.toStringHelper, with payMode last. A
	 * supported proxy result, expected to be a String, is returned instead.
	 */
	@Override
	public String toString() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19852,
				new Class[0]);
		if (result.isSupported) {
			return (String) result.result;
		}
		return MoreObjects.toStringHelper(this)
				.add("cardInfos", cardInfos)
				.add("thirdPayInfos", thirdPayInfos)
				.add("walletInfos", walletInfos)
				.add("cashInfos", cashInfos)
				.add("guaranteeInfos", guaranteeInfos)
				.add("fncExPayWayInfos", fncExPayWayInfos)
				.add("creditDeductionInfos", creditDeductionInfos)
				.add("withholdAccountInfos", withholdAccountInfos)
				.add("tokenPaymentInfos", tokenPaymentInfos)
				.add("digitalCurrencys", digitalCurrencys)
				.add("discountInfo", discountInfo)
				.add("largeRemittanceInfos", largeRemittanceInfos)
				.add("payMode", payMode)
				.toString();
	}
}
