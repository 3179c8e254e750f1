/*
 * Gathers the payment methods offered for one payment into one serializable container: several
 * lists of per-method entries plus single wallet, credit-deduction and digital-currency objects.
 * The constructor, setters and getters store and hand back the same references with no copying, so
 * a list changed by a caller is changed here too. equals, hashCode and toString each cover all
 * nine fields in constructor order. Each of these three methods first defers to the Robust
 * PatchProxy and runs its own body only when no patch supports the call.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.FinanceExtendPayWayInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 
 * 支付方式集合
 *
 */
public class PayCatalogInfo implements Serializable {
	/**
	 * Static hook read by PatchProxy.proxy in equals, hashCode and toString; when no patch reports
	 * isSupported, the local code below runs.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Kept at 1; changing it breaks deserialization of catalogs that were serialized before the
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 *	银行卡列表	 
	 */
	public List<BankCardInfo> bankCardList;
	/**
	 *	第三方支付列表	 
	 */
	public List<ThirdPartyInfo> thirdPartyList;
	/**
	 *	钱包	 
	 */
	public WalletInfo walletInfo;
	/**
	 *	金融扩展支付方式信息	 
	 */
	public List<FinanceExtendPayWayInfo> financeExtendPayWayInfoList;
	/**
	 *	现金类列表	 
	 */
	public List<CashInfo> cashInfoList;
	/**
	 *	担保类列表	 
	 */
	public List<GuaranteeInfo> guaranteeInfoList;
	/**
	 *	信用抵扣	 
	 */
	public CreditDeduction creditDeduction;
	/**
	 *	代扣账户列表	 
	 */
	public List<WithholdAccountInfo> withholdAccountInfoList;
	/**
	 *	数字货币	 
	 */
	public DigitalCurrency digitalCurrency;
	
	
	/**
	 * Stores every argument as given, including null; the lists are kept by reference, so later
	 * edits through the caller's list show up in this catalog.
	 */
	public PayCatalogInfo(List<BankCardInfo> bankCardList, List<ThirdPartyInfo> thirdPartyList, WalletInfo walletInfo, List<FinanceExtendPayWayInfo> financeExtendPayWayInfoList, List<CashInfo> cashInfoList, List<GuaranteeInfo> guaranteeInfoList, CreditDeduction creditDeduction, List<WithholdAccountInfo> withholdAccountInfoList, DigitalCurrency digitalCurrency) {
		this.bankCardList = bankCardList;
		this.thirdPartyList = thirdPartyList;
		this.walletInfo = walletInfo;
		this.financeExtendPayWayInfoList = financeExtendPayWayInfoList;
		this.cashInfoList = cashInfoList;
		this.guaranteeInfoList = guaranteeInfoList;
		this.creditDeduction = creditDeduction;
		this.withholdAccountInfoList = withholdAccountInfoList;
		this.digitalCurrency = digitalCurrency;
	}
	/**
	 * Leaves every field null, so a catalog built this way equals another empty catalog and hashes
	 * the same.
	 */
	public PayCatalogInfo() {
	}
	/**
	 * Lists compare through List.equals, which by the List contract needs the same size, order and
	 * pairwise-equal elements, so catalog equality rests on each element class's own equals; the
	 * && chain stops at the first field that differs.
	 */
	@Override
	public boolean equals(Object obj) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19827, new Class[]{Object.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PayCatalogInfo other = (PayCatalogInfo) obj;
		return Objects.equals(this.bankCardList, other.bankCardList)
				&& Objects.equals(this.thirdPartyList, other.thirdPartyList)
				&& Objects.equals(this.walletInfo, other.walletInfo)
				&& Objects.equals(this.financeExtendPayWayInfoList, other.financeExtendPayWayInfoList)
				&& Objects.equals(this.cashInfoList, other.cashInfoList)
				&& Objects.equals(this.guaranteeInfoList, other.guaranteeInfoList)
				&& Objects.equals(this.creditDeduction, other.creditDeduction)
				&& Objects.equals(this.withholdAccountInfoList, other.withholdAccountInfoList)
				&& Objects.equals(this.digitalCurrency, other.digitalCurrency);
	}
	/**
	 *	银行卡列表 
	 * @return bankCardList
	 */
	public List<BankCardInfo> getBankCardList() {
		// Returns the stored list itself, possibly null; changes made to it by the caller change
		// this catalog and its hashCode.
		return bankCardList;
	}
	/**
	 *	现金类列表 
	 * @return cashInfoList
	 */
	public List<CashInfo> getCashInfoList() {
		return cashInfoList;
	}
	/**
	 *	信用抵扣 
	 * @return creditDeduction
	 */
	public CreditDeduction getCreditDeduction() {
		return creditDeduction;
	}
	/**
	 *	数字货币 
	 * @return digitalCurrency
	 */
	public DigitalCurrency getDigitalCurrency() {
		return digitalCurrency;
	}
	/**
	 *	金融扩展支付方式信息 
	 * @return financeExtendPayWayInfoList
	 */
	public List<FinanceExtendPayWayInfo> getFinanceExtendPayWayInfoList() {
		return financeExtendPayWayInfoList;
	}
	/**
	 *	担保类列表 
	 * @return guaranteeInfoList
	 */
	public List<GuaranteeInfo> getGuaranteeInfoList() {
		return guaranteeInfoList;
	}
	/**
	 *	第三方支付列表 
	 * @return thirdPartyList
	 */
	public List<ThirdPartyInfo> getThirdPartyList() {
		return thirdPartyList;
	}
	/**
	 *	钱包 
	 * @return walletInfo
	 */
	public WalletInfo getWalletInfo() {
		return walletInfo;
	}
	/**
	 *	代扣账户列表 
	 * @return withholdAccountInfoList
	 */
	public List<WithholdAccountInfo> getWithholdAccountInfoList() {
		return withholdAccountInfoList;
	}
	/**
	 * Each of the nine steps multiplies by 31 and adds a field hash, with null counted as 0; int
	 * arithmetic wraps silently on overflow, which is allowed for hash codes. List hashes are
	 * computed from their elements, so editing a held list after this object is stored in a
	 * hash-based collection changes the value and the lookup then misses.
	 */
	@Override
	public int hashCode() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19828, new Class[0]);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.bankCardList == null) ? 0 : this.bankCardList.hashCode());
		result = prime * result + ((this.thirdPartyList == null) ? 0 : this.thirdPartyList.hashCode());
		result = prime * result + ((this.walletInfo == null) ? 0 : this.walletInfo.hashCode());
		result = prime * result + ((this.financeExtendPayWayInfoList == null) ? 0 : this.financeExtendPayWayInfoList.hashCode());
		result = prime * result + ((this.cashInfoList == null) ? 0 : this.cashInfoList.hashCode());
		result = prime * result + ((this.guaranteeInfoList == null) ? 0 : this.guaranteeInfoList.hashCode());
		result = prime * result + ((this.creditDeduction == null) ? 0 : this.creditDeduction.hashCode());
		result = prime * result + ((this.withholdAccountInfoList == null) ? 0 : this.withholdAccountInfoList.hashCode());
		result = prime * result + ((this.digitalCurrency == null) ? 0 : this.digitalCurrency.hashCode());
		return result;
	}
	/**
	 *	银行卡列表 
	 * @param bankCardList 要设置的 bankCardList
	 */
	public void setBankCardList(List<BankCardInfo> bankCardList) {
		// Replaces the reference only; the earlier list is not cleared or copied.
		this.bankCardList = bankCardList;
	}
	/**
	 *	现金类列表 
	 * @param cashInfoList 要设置的 cashInfoList
	 */
	public void setCashInfoList(List<CashInfo> cashInfoList) {
		this.cashInfoList = cashInfoList;
	}
	/**
	 *	信用抵扣 
	 * @param creditDeduction 要设置的 creditDeduction
	 */
	public void setCreditDeduction(CreditDeduction creditDeduction) {
		this.creditDeduction = creditDeduction;
	}
	/**
	 *	数字货币 
	 * @param digitalCurrency 要设置的 digitalCurrency
	 */
	public void setDigitalCurrency(DigitalCurrency digitalCurrency) {
		this.digitalCurrency = digitalCurrency;
	}
	/**
	 *	金融扩展支付方式信息 
	 * @param financeExtendPayWayInfoList 要设置的 financeExtendPayWayInfoList
	 */
	public void setFinanceExtendPayWayInfoList(List<FinanceExtendPayWayInfo> financeExtendPayWayInfoList) {
		this.financeExtendPayWayInfoList = financeExtendPayWayInfoList;
	}
	/**
	 *	担保类列表 
	 * @param guaranteeInfoList 要设置的 guaranteeInfoList
	 */
	public void setGuaranteeInfoList(List<GuaranteeInfo> guaranteeInfoList) {
		this.guaranteeInfoList = guaranteeInfoList;
	}
	/**
	 *	第三方支付列表 
	 * @param thirdPartyList 要设置的 thirdPartyList
	 */
	public void setThirdPartyList(List<ThirdPartyInfo> thirdPartyList) {
		this.thirdPartyList = thirdPartyList;
	}
	/**
	 *	钱包 
	 * @param walletInfo 要设置的 walletInfo
	 */
	public void setWalletInfo(WalletInfo walletInfo) {
		this.walletInfo = walletInfo;
	}
	/**
	 *	代扣账户列表 
	 * @param withholdAccountInfoList 要设置的 withholdAccountInfoList
	 */
	public void setWithholdAccountInfoList(List<WithholdAccountInfo> withholdAccountInfoList) {
		this.withholdAccountInfoList = withholdAccountInfoList;
	}
	
	
	
	/**
	 * Passes each field to the helper in constructor order, so list fields are rendered with all
	 * their elements and the text grows with the number of entries.
	 */
	@Override
	public String toString() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19829, new Class[0]);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		return MoreObjects.toStringHelper(this)
				.add("bankCardList", bankCardList)
				.add("thirdPartyList", thirdPartyList)
				.add("walletInfo", walletInfo)
				.add("financeExtendPayWayInfoList", financeExtendPayWayInfoList)
				.add("cashInfoList", cashInfoList)
				.add("guaranteeInfoList", guaranteeInfoList)
				.add("creditDeduction", creditDeduction)
				.add("withholdAccountInfoList", withholdAccountInfoList)
				.add("digitalCurrency", digitalCurrency)
				.toString();
	}
	
	
}
