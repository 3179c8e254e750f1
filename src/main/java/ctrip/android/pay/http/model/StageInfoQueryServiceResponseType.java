/*
 * Carries the reply of the stage-information query as public fields: the inherited head, the
 * result code and message, currency and amount, a status list, the stage options, coupons,
 * contract and identity values, and fund display texts. Instances come either from the full
 * positional constructor or from the no-arg constructor followed by setters or direct field
 * writes. Both routes write the same public fields, with no validation or copying. equals,
 * hashCode and toString first ask the PatchProxy hook for a replacement result. Otherwise they
 * walk one common set of fields, so instances with equal values compare equal and hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 分期资讯查询接口Response
 */
public class StageInfoQueryServiceResponseType extends PayHttpBaseResponse {

	/**
	 * Static and shared by every instance; it is passed into each PatchProxy.proxy call below.
	 * Whether the built-in body of equals, hashCode or toString runs depends on the isSupported
	 * flag of the result that call returns.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Pins the serialization version id at 1, so adding or removing fields does not change it on
	 * its own.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Declared apart from the other fields, yet it is set by the constructor, compared in equals,
	 * hashed in hashCode and printed in toString like the rest. A new field needs the same four
	 * places.
	 */
	public String loanPaymentStyle;
	public String fundTitle;
	/**
	 * Purely positional, with long runs of adjacent String parameters. Swapping two arguments, for
	 * example passing shortName where payLoadingToast is expected, still compiles and only shows
	 * up as wrong text. Note that fullName, payLoadingToast, payLoadingSmallToast and shortName
	 * arrive in that order. Null is accepted for every argument.
	 */
	public StageInfoQueryServiceResponseType(ResponseHead head, String resultCode, String resultMessage, String currency,
			String amount, List<String> status, List<StageInfo> stageInfoList, ArrayList<FncCouponInfoModel> couponInfoList, String phoneNum, String userName, String realSource,
			String verifySerialNo, String cid, String contractMobile, String contractIdentityCode, String contracUserName, String pid,
			String chageToast, String idNum, String deductionPrompt,
			Integer selectedTermStatus, String selectedTermTip,String couponTip, KeyValueItem resourceTag, String instalmentAmountDesc,
			String fundDescInfo, String logo, String loadingLogo, String fundChangeToast, String fullName, String payLoadingToast, String payLoadingSmallToast, String shortName, String loanPaymentStyle, String fundTitle) {
		super();
		// head is not declared in this class; it is the field inherited from PayHttpBaseResponse,
		// which getHead and setHead below also use.
		this.head = head;
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
		this.currency = currency;
		this.amount = amount;
		// The lists are stored by reference, not copied. Later changes the caller makes to the
		// passed list are visible here and change the results of equals and hashCode.
		this.status = status;
		this.stageInfoList = stageInfoList;
		this.couponInfoList = couponInfoList;
		this.phoneNum = phoneNum;
		this.userName = userName;
		this.realSource = realSource;
		this.verifySerialNo = verifySerialNo;
		this.cid = cid;
		this.contractMobile = contractMobile;
		this.contractIdentityCode = contractIdentityCode;
		this.contracUserName = contracUserName;
		this.pid = pid;
		this.chageToast = chageToast;
		this.idNum = idNum;
		this.deductionPrompt = deductionPrompt;
		this.selectedTermStatus = selectedTermStatus;
		this.selectedTermTip = selectedTermTip;
		this.couponTip = couponTip;
		this.resourceTag = resourceTag;
		this.instalmentAmountDesc = instalmentAmountDesc;
		this.fundDescInfo = fundDescInfo;
		this.logo = logo;
		this.loadingLogo = loadingLogo;
		this.fundChangeToast = fundChangeToast;
		this.fullName = fullName;
		// The assignment order differs from the parameter order. This is harmless, because each
		// value is matched by name, not by position.
		this.shortName = shortName;
		this.payLoadingToast = payLoadingToast;
		this.payLoadingSmallToast = payLoadingSmallToast;
		this.loanPaymentStyle = loanPaymentStyle;
		this.fundTitle = fundTitle;
	}
	/**
	 * Leaves every field declared here null. The object only becomes meaningful once the setters
	 * or direct field writes fill it.
	 */
	public StageInfoQueryServiceResponseType() {
		super();
	}

	public String resultCode;
	public String resultMessage;

	// 货币种类，CNY/USD,示例值(CNY)
	public String currency;

	// 订单总金额,示例值(300)
	public String amount;

	// 状态数组，示例值(OK,COUPON,FUND)
	public List<String> status;

	/**
	 * Compared element by element and in order through List.equals. The result therefore depends
	 * on how StageInfo defines its own equality.
	 */
	public List<StageInfo> stageInfoList;

	/**
	 * Typed as ArrayList rather than List, so the constructor and setCouponInfoList accept only an
	 * ArrayList or a subclass of it.
	 */
	public ArrayList<FncCouponInfoModel> couponInfoList;
	public String phoneNum;
	public String userName;
	public String realSource;
	public String verifySerialNo;
	public String cid;
	public String contractMobile;
	public String contractIdentityCode;
	public String contracUserName;
	public String pid;
	public String deductionPrompt;
	public String chageToast;
	public String idNum;

	/**
	 * Boxed, so it can be null. equals compares it through Objects.equals rather than ==, because
	 * == on Integer compares references, and two boxes holding 200 are usually distinct objects.
	 */
	public Integer selectedTermStatus;
	public String selectedTermTip;
	public String couponTip;
	public KeyValueItem resourceTag;

	public String instalmentAmountDesc; //分期金额明细
	public String fundDescInfo; //基金支付文案
	public String logo;  //基金提供方Logo地址
	public String loadingLogo; //基金提供方LoadingLogo地址
	public String fundChangeToast; //切换到基金时提示文案
	public String fullName;
	public String shortName;
	public String payLoadingToast; //支付等待文案
	public String payLoadingSmallToast; //支付等待小文案

	@Override
	public boolean equals(Object obj) {
		// When the returned result reports isSupported, its value is cast to Boolean and returned,
		// and none of the field comparisons below run.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19910, new Class[]{Object.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		// A null argument is never equal, which also keeps the getClass call below from being made
		// on null.
		if (obj == null) {
			return false;
		}
		// Requires the exact same runtime class. A subclass instance is never equal to a plain
		// instance, even with identical field values.
		if (getClass() == obj.getClass()) {
			StageInfoQueryServiceResponseType other = (StageInfoQueryServiceResponseType) obj;
			// The && chain stops at the first mismatch. The fields are listed in a different order
			// than in hashCode, but the set is the same, which is what keeps equal objects hashing
			// alike.
			if (Objects.equals(this.head, other.head)
					&& Objects.equals(this.resultCode,other.resultCode)
					&& Objects.equals(this.resultMessage,other.resultMessage)
					&& Objects.equals(this.currency, other.currency)
					&& Objects.equals(this.amount, other.amount)
					&& Objects.equals(this.status, other.status)
					&& Objects.equals(this.stageInfoList, other.stageInfoList)
					&& Objects.equals(this.couponInfoList, other.couponInfoList)
					&& Objects.equals(this.phoneNum, other.phoneNum)
					&& Objects.equals(this.userName, other.userName)
					&& Objects.equals(this.realSource, other.realSource)
					&& Objects.equals(this.verifySerialNo, other.verifySerialNo)
					&& Objects.equals(this.cid, other.cid)
					&& Objects.equals(this.contractMobile, other.contractMobile)
					&& Objects.equals(this.contractIdentityCode, other.contractIdentityCode)
					&& Objects.equals(this.contracUserName, other.contracUserName)
					&& Objects.equals(this.pid, other.pid)
					&& Objects.equals(this.chageToast, other.chageToast)
					&& Objects.equals(this.idNum, other.idNum)
					&& Objects.equals(this.deductionPrompt, other.deductionPrompt)
					&& Objects.equals(this.selectedTermStatus, other.selectedTermStatus)
					&& Objects.equals(this.selectedTermTip, other.selectedTermTip)
					&& Objects.equals(this.resourceTag, other.resourceTag)
					&& Objects.equals(this.couponTip, other.couponTip)
					&& Objects.equals(this.fundDescInfo, other.fundDescInfo)
					&& Objects.equals(this.logo, other.logo)
					&& Objects.equals(this.loadingLogo, other.loadingLogo)
					&& Objects.equals(this.fundChangeToast, other.fundChangeToast)
					&& Objects.equals(this.fullName, other.fullName)
					&& Objects.equals(this.shortName, other.shortName)
					&& Objects.equals(this.payLoadingToast, other.payLoadingToast)
					&& Objects.equals(this.payLoadingSmallToast, other.payLoadingSmallToast)
					&& Objects.equals(this.loanPaymentStyle, other.loanPaymentStyle)
					&& Objects.equals(this.fundTitle, other.fundTitle)
					&& Objects.equals(this.instalmentAmountDesc, other.instalmentAmountDesc)) {
				return true;
			}
		}
		// Reached both for a different class and for any single field mismatch.
		return false;
	}

	@Override
	public int hashCode() {
		// As in equals, a supported proxy result replaces the computed hash, and here it is
		// unboxed from Integer.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19911, new Class[0]);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		// Each step multiplies the running value by 31 and adds the field's hash, with 0 for null.
		// For example, with head null and resultCode "A" (hash 65), the value goes 1, then 31·1+0
		// = 31, then 31·31+65 = 1026.
		int hash = 1;
		hash = 31 * hash + (head == null ? 0 : head.hashCode());
		hash = 31 * hash + (resultCode == null ? 0 : resultCode.hashCode());
		hash = 31 * hash + (resultMessage == null ? 0 : resultMessage.hashCode());
		hash = 31 * hash + (currency == null ? 0 : currency.hashCode());
		hash = 31 * hash + (amount == null ? 0 : amount.hashCode());
		hash = 31 * hash + (status == null ? 0 : status.hashCode());
		hash = 31 * hash + (stageInfoList == null ? 0 : stageInfoList.hashCode());
		hash = 31 * hash + (couponInfoList == null ? 0 : couponInfoList.hashCode());
		hash = 31 * hash + (phoneNum == null ? 0 : phoneNum.hashCode());
		hash = 31 * hash + (userName == null ? 0 : userName.hashCode());
		hash = 31 * hash + (realSource == null ? 0 : realSource.hashCode());
		hash = 31 * hash + (verifySerialNo == null ? 0 : verifySerialNo.hashCode());
		hash = 31 * hash + (cid == null ? 0 : cid.hashCode());
		hash = 31 * hash + (contractMobile == null ? 0 : contractMobile.hashCode());
		hash = 31 * hash + (contractIdentityCode == null ? 0 : contractIdentityCode.hashCode());
		hash = 31 * hash + (contracUserName == null ? 0 : contracUserName.hashCode());
		hash = 31 * hash + (pid == null ? 0 : pid.hashCode());
		hash = 31 * hash + (chageToast == null ? 0 : chageToast.hashCode());
		hash = 31 * hash + (idNum == null ? 0 : idNum.hashCode());
		hash = 31 * hash + (deductionPrompt == null ? 0 : deductionPrompt.hashCode());
		// Integer.hashCode is the int value itself, so a selectedTermStatus of 3 adds 3 at this
		// step.
		hash = 31 * hash + (selectedTermStatus == null ? 0 : selectedTermStatus.hashCode());
		hash = 31 * hash + (selectedTermTip == null ? 0 : selectedTermTip.hashCode());
		hash = 31 * hash + (couponTip == null ? 0 : couponTip.hashCode());
		hash = 31 * hash + (resourceTag == null ? 0 : resourceTag.hashCode());
		hash = 31 * hash + (instalmentAmountDesc == null ? 0 : instalmentAmountDesc.hashCode());
		hash = 31 * hash + (fundDescInfo == null ? 0 : fundDescInfo.hashCode());
		hash = 31 * hash + (logo == null ? 0 : logo.hashCode());
		hash = 31 * hash + (loadingLogo == null ? 0 : loadingLogo.hashCode());
		hash = 31 * hash + (fundChangeToast == null ? 0 : fundChangeToast.hashCode());
		hash = 31 * hash + (fullName == null ? 0 : fullName.hashCode());
		hash = 31 * hash + (shortName == null ? 0 : shortName.hashCode());
		hash = 31 * hash + (payLoadingToast == null ? 0 : payLoadingToast.hashCode());
		hash = 31 * hash + (payLoadingSmallToast == null ? 0 : payLoadingSmallToast.hashCode());
		hash = 31 * hash + (loanPaymentStyle == null ? 0 : loanPaymentStyle.hashCode());
		hash = 31 * hash + (fundTitle == null ? 0 : fundTitle.hashCode());
		// The arithmetic overflows silently and wraps within int. A negative result is normal and
		// is still consistent with equals.
		return hash;
	}


	/**
	 * Overrides the base accessor but returns the same inherited field the constructor and setHead
	 * write.
	 */
	@Override
	public ResponseHead getHead() {
		return head;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getCurrency() {
		return currency;
	}

	public String getAmount() {
		return amount;
	}

	public List<String> getStatus() {
		return status;
	}

	public List<StageInfo> getStageInfoList() {
		return stageInfoList;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned reference change this
	 * object's state.
	 */
	public ArrayList<FncCouponInfoModel> getCouponInfoList() {
		return couponInfoList;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getUserName() {
		return userName;
	}

	public String getRealSource() {
		return realSource;
	}

	public String getVerifySerialNo() {
		return verifySerialNo;
	}

	public String getCid() {
		return cid;
	}

	public String getContractMobile() {
		return contractMobile;
	}

	public String getContractIdentityCode() {
		return contractIdentityCode;
    }

	public String getContracUserName() {
		return contracUserName;
	}

	public String getPid() {
		return pid;
	}

	public String getChageToast() {
		return chageToast;
	}

	public String getIdNum() {
		return idNum;
	}

	public String getDeductionPrompt() {
		return deductionPrompt;
	}

	public Integer getSelectedTermStatus() {
		return selectedTermStatus;
	}

	public String getSelectedTermTip() {
		return selectedTermTip;
	}

	public String getCouponTip() {
		return couponTip;
	}

	public KeyValueItem getResourceTag() {
		return resourceTag;
	}

	/**
	 * Writes the inherited head field. This is the field equals, hashCode and toString read first.
	 */
	@Override
	public void setHead(ResponseHead head) {
		this.head = head;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setStatus(List<String> status) {
		this.status = status;
	}

	public void setStageInfoList(List<StageInfo> stageInfoList) {
		this.stageInfoList = stageInfoList;
	}

	/**
	 * Stores the caller's list without copying, just like the constructor does.
	 */
	public void setCouponInfoList(ArrayList<FncCouponInfoModel> couponInfoList) {
		this.couponInfoList = couponInfoList;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setRealSource(String realSource) {
		this.realSource = realSource;
	}

	public void setVerifySerialNo(String verifySerialNo) {
		this.verifySerialNo = verifySerialNo;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setContractMobile(String contractMobile) {
		this.contractMobile = contractMobile;
	}

	public void setContractIdentityCode(String contractIdentityCode) {
		this.contractIdentityCode = contractIdentityCode;
	}

	public void setContracUserName(String contracUserName) {
		this.contracUserName = contracUserName;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setChageToast(String chageToast) {
		this.chageToast = chageToast;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public void setDeductionPrompt(String deductionPrompt) {
		this.deductionPrompt = deductionPrompt;
	}
	
	/**
	 * Accepts null, and equals, hashCode and toString all handle a null value for this field.
	 */
	public void setSelectedTermStatus(Integer selectedTermStatus) {
		this.selectedTermStatus = selectedTermStatus;
	}

	public void setSelectedTermTip(String selectedTermTip) {
		this.selectedTermTip = selectedTermTip;
	}

	public void setCouponTip(String couponTip) {
		this.couponTip = couponTip;
	}

	public void setResourceTag(KeyValueItem resourceTag) {
		this.resourceTag = resourceTag;
	}

	public String getInstalmentAmountDesc() {
		return instalmentAmountDesc;
	}

	public void setInstalmentAmountDesc(String instalmentAmountDesc) {
		this.instalmentAmountDesc = instalmentAmountDesc;
	}

	public String getFundDescInfo() {
		return fundDescInfo;
	}

	public void setFundDescInfo(String fundDescInfo) {
		this.fundDescInfo = fundDescInfo;
	}

	public String getLogo() { return logo; }

	public void setLogo(String logo) { this.logo = logo; }

	public String getLoadingLogo() { return loadingLogo; }

	public void setLoadingLogo(String loadingLogo) { this.loadingLogo = loadingLogo; }

	public String getFundChangeToast() { return fundChangeToast; }

	public void setFundChangeToast(String fundChangeToast) { this.fundChangeToast = fundChangeToast; }

	public String getFullName() { return fullName; }

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getShortName() { return shortName; }

	public void setShortName(String shortName) { this.shortName = shortName; }

	public String getPayLoadingToast() { return payLoadingToast; }

	public void setPayLoadingToast(String payLoadingToast) { this.payLoadingToast = payLoadingToast; }

	public String getPayLoadingSmallToast() { return payLoadingSmallToast; }

	public void setPayLoadingSmallToast(String payLoadingSmallToast) { this.payLoadingSmallToast = payLoadingSmallToast; }


	public String getLoanPaymentStyle() {
		return loanPaymentStyle;
	}

	public void setLoanPaymentStyle(String loanPaymentStyle) {
		this.loanPaymentStyle = loanPaymentStyle;
	}

	public String getFundTitle() {
		return fundTitle;
	}

	public void setFundTitle(String fundTitle) {
		this.fundTitle = fundTitle;
	}

	@Override
	public String toString() {
		// A supported proxy result is cast to String and returned in place of the built-in text.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19912, new Class[0]);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		// Adds each field as a named entry in the order listed and then renders the string. The
		// output carries every field's value, phoneNum, idNum and contractIdentityCode included.
		return MoreObjects.toStringHelper(this).add("head", head)
				.add("resultCode", resultCode)
				.add("resultMessage", resultMessage)
				.add("currency", currency)
				.add("amount", amount)
				.add("status", status)
				.add("stageInfoList", stageInfoList)
				.add("couponInfoList", couponInfoList)
				.add("phoneNum", phoneNum)
				.add("userName", userName)
				.add("realSource", realSource)
				.add("verifySerialNo", verifySerialNo)
				.add("cid", cid)
				.add("contractMobile", contractMobile)
				.add("contractIdentityCode", contractIdentityCode)
				.add("contracUserName", contracUserName)
				.add("pid", pid)
				.add("chageToast", chageToast)
				.add("idNum", idNum)
				.add("deductionPrompt", deductionPrompt)
				.add("selectedTermStatus", selectedTermStatus)
				.add("selectedTermTip", selectedTermTip)
				.add("couponTip", couponTip)
				.add("resourceTag", resourceTag)
				.add("instalmentAmountDesc", instalmentAmountDesc)
				.add("fundDescInfo", fundDescInfo)
				.add("logo", logo)
				.add("loadingLogo", loadingLogo)
				.add("fundChangeToast", fundChangeToast)
				.add("fullName", fullName)
				.add("shortName", shortName)
				.add("payLoadingToast", payLoadingToast)
				.add("payLoadingSmallToast", payLoadingSmallToast)
				.add("loanPaymentStyle", loanPaymentStyle)
				.add("fundTitle", fundTitle)
				.toString();
	}


}
