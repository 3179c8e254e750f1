/*
 * Represents a submit-payment request body, built on PayHttpBaseRequest, whose inherited
 * requestHead is set here and takes part in comparison alongside this class's own eight fields.
 * Each field is a public value that is assigned directly or through a setter, without validation.
 * The equals, hashCode and toString methods each first ask PatchProxy whether a replacement
 * handles the call. If none does, they cover requestHead and the eight fields in one shared order,
 * so equal requests always hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class SubmitPaymentRequest extends PayHttpBaseRequest{

	/**
	 * Passed with a per-method number to each PatchProxy.proxy call below; a supported result is
	 * used instead of the method's own code.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * PayToken
	 */
	public String payToken;

	/**
	 * 支付方式列表
	 */
	public List<String> payTypes;

	/**
	 * 支付方式信息
	 */
	public PaymentMethodInfo paymentMethodInfo;

	/**
	 * Compared, hashed and printed like the other fields, and otherwise only stored and returned
	 * in this class.
	 */
	public String srvToken;

	/**
	 * 风控及密码信息列表
	 */
	public List<RiskAndPwdInfo> riskAndPwdInfos;

	/**
	 * Handled by equals, hashCode and toString the same way as srvToken, and otherwise just
	 * stored.
	 */
	public String vChainToken;

	/**
	 * 扩展信息
	 */
	public String extend;

	/**
	 * 支付流水号
	 */
	public String payNo;

	/**
	 * Changing this breaks deserialization of objects written under the old value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves requestHead and all eight fields of this class null.
	 */
	public SubmitPaymentRequest() {
	}

	/**
	 * Sets the inherited requestHead together with this class's fields; both lists are kept as the
	 * caller's references.
	 */
	public SubmitPaymentRequest(RequestHead requestHead, String payToken, List<String> payTypes, PaymentMethodInfo paymentMethodInfo, String srvToken, List<RiskAndPwdInfo> riskAndPwdInfos, String vChainToken, String extend, String payNo) {
		this.requestHead = requestHead;
		this.payToken = payToken;
		this.payTypes = payTypes;
		this.paymentMethodInfo = paymentMethodInfo;
		this.srvToken = srvToken;
		this.riskAndPwdInfos = riskAndPwdInfos;
		this.vChainToken = vChainToken;
		this.extend = extend;
		this.payNo = payNo;
	}

	@Override
	public boolean equals(Object obj) {
		// A supported proxy result is unboxed and returned before any field is compared.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19919, new Class[]{Object.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}

		if (obj == null) {
			return false;
		}

		// Exact class equality, so a subclass instance never equals a plain SubmitPaymentRequest
		// even when the fields match.
		if (getClass() != obj.getClass()) {
			return false;
		}

		SubmitPaymentRequest other = (SubmitPaymentRequest)obj;

		// The inherited head is compared first, through its own equals, with two nulls counting as
		// equal.
		if(!Objects.equals(requestHead, other.requestHead)) {
			return false;
		}
		if(!Objects.equals(payToken, other.payToken)) {
			return false;
		}
		if(!Objects.equals(payTypes, other.payTypes)) {
			return false;
		}
		if(!Objects.equals(paymentMethodInfo, other.paymentMethodInfo)) {
			return false;
		}
		if(!Objects.equals(srvToken, other.srvToken)) {
			return false;
		}
		// Order matters for both lists: the same risk entries or pay types in another order make
		// the requests unequal.
		if(!Objects.equals(riskAndPwdInfos, other.riskAndPwdInfos)) {
			return false;
		}
		if(!Objects.equals(vChainToken, other.vChainToken)) {
			return false;
		}
		if(!Objects.equals(extend, other.extend)) {
			return false;
		}
		if(!Objects.equals(payNo, other.payNo)) {
			return false;
		}
		return true;
	}

	/**
	 * @return 扩展信息
	 */
	public String getExtend() {
		return extend;
	}

	/**
	 * @return 支付流水号
	 */
	public String getPayNo() {
		return payNo;
	}

	/**
	 * @return PayToken
	 */
	public String getPayToken() {
		return payToken;
	}

	/**
	 * @return 支付方式列表
	 */
	public List<String> getPayTypes() {
		return payTypes;
	}

	/**
	 * @return 支付方式信息
	 */
	public PaymentMethodInfo getPaymentMethodInfo() {
		return paymentMethodInfo;
	}

	/**
	 * @return 风控及密码信息列表
	 */
	public List<RiskAndPwdInfo> getRiskAndPwdInfos() {
		return riskAndPwdInfos;
	}

	public String getSrvToken() {
		return srvToken;
	}

	public String getVChainToken() {
		return vChainToken;
	}

	@Override
	public int hashCode() {
		// A supported proxy result is returned instead of the hash below.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19920, new Class[0]);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}

		// Goes through requestHead and then the eight own fields, in the same order equals uses;
		// with all of them null the value is 31^9, which wraps in int arithmetic to -196513505.
		final int prime = 31;
		int result = 1;
		// The head's own hashCode is used, so a head whose equals is not consistent with its
		// hashCode would break the equals/hashCode contract here.
		result = prime * result + ((requestHead == null) ? 0 : requestHead.hashCode());
		result = prime * result + ((payToken == null) ? 0 : payToken.hashCode());
		result = prime * result + ((payTypes == null) ? 0 : payTypes.hashCode());
		result = prime * result + ((paymentMethodInfo == null) ? 0 : paymentMethodInfo.hashCode());
		result = prime * result + ((srvToken == null) ? 0 : srvToken.hashCode());
		result = prime * result + ((riskAndPwdInfos == null) ? 0 : riskAndPwdInfos.hashCode());
		result = prime * result + ((vChainToken == null) ? 0 : vChainToken.hashCode());
		result = prime * result + ((extend == null) ? 0 : extend.hashCode());
		result = prime * result + ((payNo == null) ? 0 : payNo.hashCode());
		return result;
	}

	/**
	 * @param extend 扩展信息
	 */
	public void setExtend(String extend) {
		this.extend = extend;
	}

	/**
	 * @param payNo 支付流水号
	 */
	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	/**
	 * @param payToken PayToken
	 */
	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}

	/**
	 * @param payTypes 支付方式列表
	 */
	public void setPayTypes(List<String> payTypes) {
		this.payTypes = payTypes;
	}

	/**
	 * @param paymentMethodInfo 支付方式信息
	 */
	public void setPaymentMethodInfo(PaymentMethodInfo paymentMethodInfo) {
		this.paymentMethodInfo = paymentMethodInfo;
	}

	/**
	 * @param riskAndPwdInfos 风控及密码信息列表
	 */
	public void setRiskAndPwdInfos(List<RiskAndPwdInfo> riskAndPwdInfos) {
		// The list is stored by reference, so later changes to it alter equals and hashCode.
		this.riskAndPwdInfos = riskAndPwdInfos;
	}

	public void setSrvToken(String srvToken) {
		this.srvToken = srvToken;
	}

	public void setVChainToken(String vChainToken) {
		this.vChainToken = vChainToken;
	}

	@Override
	public String toString() {
		// A supported proxy result replaces the string built below.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19921, new Class[0]);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		// Includes the inherited requestHead first, then the eight own fields in the same order as
		// equals.
		return MoreObjects.toStringHelper(this)
						   .add("requestHead", requestHead)
						   .add("payToken", payToken)
						   .add("payTypes", payTypes)
						   .add("paymentMethodInfo", paymentMethodInfo)
						   .add("srvToken", srvToken)
						   .add("riskAndPwdInfos", riskAndPwdInfos)
						   .add("vChainToken", vChainToken)
						   .add("extend", extend)
						   .add("payNo", payNo)
						   .toString();
	}
}
