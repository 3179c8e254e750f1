/*
 * Carries one instalment option as a mutable Serializable value of seventeen public fields. Count
 * and status are Integers, while amounts, fees, currency and the display texts are all Strings.
 * One constructor sets every field at once; the other leaves them all null for the setters to
 * fill. equals, hashCode and toString first defer to the Robust PatchProxy and return its result
 * when isSupported. Otherwise each walks all seventeen fields, so equal objects hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class StageInfo implements Serializable {
	/** 序列号UID */
	private static final long serialVersionUID = 1L;

	public String key;
	public String title;
	public String contents;
	public Integer count;
	public String repaymentAmount;
	public String fee;
	public String repaymentCurrency;
	public String totalamount;
	public String totalFeeAmount;
	public Integer status;
	public String repayDesc;
	public String termNoSubscript;
	public String discountFeeDesc;
	public String showProDesc;
	public String protocolDesc;
	public String tateTip;
	public String stageFeeDesc;

	/**
	 * Assigns each argument to the field of the same name, with no check, so nulls pass straight
	 * through.
	 */
	public StageInfo(String key, String title, String contents, Integer count, String repaymentAmount, String fee, String repaymentCurrency,
					 String totalamount, String totalFeeAmount, Integer status, String repayDesc, String termNoSubscript, String discountFeeDesc, String showProDesc,
					 String protocolDesc, String tateTip, String stageFeeDesc) {

		this.key = key;
		this.title = title;
		this.contents = contents;
		this.count = count;
		this.repaymentAmount = repaymentAmount;
		this.fee = fee;
		this.repaymentCurrency = repaymentCurrency;
		this.totalamount = totalamount;
		this.totalFeeAmount = totalFeeAmount;
		this.status = status;
		this.repayDesc = repayDesc;
		this.termNoSubscript = termNoSubscript;
		this.discountFeeDesc = discountFeeDesc;
		this.showProDesc = showProDesc;
		this.protocolDesc = protocolDesc;
		this.tateTip = tateTip;
		this.stageFeeDesc = stageFeeDesc;

	}
	
	public StageInfo() {
	}

	/**
	 * Although it is declared after the constructors, it is static: every instance shares it and
	 * serialization skips it. The overridden Object methods pass it to PatchProxy.proxy.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public boolean equals(Object anObject) {
		Object[] paramVarArgs = {anObject};
		ChangeQuickRedirect localChangeQuickRedirect = changeQuickRedirect;
		// The field comparison below runs only when the proxy does not report isSupported.
		PatchProxyResult result = PatchProxy.proxy(paramVarArgs, this, localChangeQuickRedirect, false, 19904, new Class[]{Object.class});
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		if (anObject == null) {
			return false;
		}
		// Needs the exact same runtime class, so on this path a subclass never compares equal.
		if (getClass() != anObject.getClass()) {
			return false;
		}
		StageInfo localStageInfo = (StageInfo) anObject;
		// True only when all seventeen fields match under Objects.equals, with null equal only to
		// null. Amounts are Strings here, so "100" and "100.0" are unequal, while count and status
		// compare as Integer values.
		return (!Objects.equals(key, localStageInfo.key)) || (!Objects.equals(title, localStageInfo.title))
				|| (!Objects.equals(contents, localStageInfo.contents))
				|| (!Objects.equals(count, localStageInfo.count))
				|| (!Objects.equals(repaymentAmount, localStageInfo.repaymentAmount))
				|| (!Objects.equals(fee, localStageInfo.fee))
				|| (!Objects.equals(repaymentCurrency, localStageInfo.repaymentCurrency))
				|| (!Objects.equals(totalamount, localStageInfo.totalamount))
				|| (!Objects.equals(totalFeeAmount, localStageInfo.totalFeeAmount))
				|| (!Objects.equals(status, localStageInfo.status))
				|| (!Objects.equals(repayDesc, localStageInfo.repayDesc))
				|| (!Objects.equals(termNoSubscript, localStageInfo.termNoSubscript))
				|| (!Objects.equals(discountFeeDesc, localStageInfo.discountFeeDesc))
				|| (!Objects.equals(showProDesc, localStageInfo.showProDesc))
				|| (!Objects.equals(protocolDesc, localStageInfo.protocolDesc))
				|| (!Objects.equals(tateTip, localStageInfo.tateTip))
				|| (!Objects.equals(stageFeeDesc, localStageInfo.stageFeeDesc)) ? false : true;
	}

	public String getContents() {
		return this.contents;
	}

	public Integer getCount() {
		return this.count;
	}

	public String getDiscountFeeDesc() {
		return this.discountFeeDesc;
	}

	public String getFee() {
		return this.fee;
	}

	public String getKey() {
		return this.key;
	}

	public String getProtocolDesc() {
		return this.protocolDesc;
	}

	public String getRepayDesc() {
		return this.repayDesc;
	}

	public String getRepaymentAmount() {
		return this.repaymentAmount;
	}

	public String getRepaymentCurrency() {
		return this.repaymentCurrency;
	}

	public String getShowProDesc() {
		return this.showProDesc;
	}

	public String getStageFeeDesc() {
		return this.stageFeeDesc;
	}

	public Integer getStatus() {
		return this.status;
	}

	public String getTateTip() {
		return this.tateTip;
	}

	public String getTermNoSubscript() {
		return this.termNoSubscript;
	}

	public String getTitle() {
		return this.title;
	}

	public String getTotalFeeAmount() {
		return this.totalFeeAmount;
	}

	public String getTotalamount() {
		return this.totalamount;
	}

	@Override
	public int hashCode() {
		Object[] paramVarArgs = new Object[0];
		ChangeQuickRedirect localChangeQuickRedirect = StageInfo.changeQuickRedirect;
		// A supported patch result is returned in place of the computed hash.
		PatchProxyResult result = PatchProxy.proxy(paramVarArgs, this, localChangeQuickRedirect, false, 19905, new Class[0]);
		if (result.isSupported) {
			return (Integer) result.result;
		}
		int j = 0;
		// Uses a 31-multiplier scheme: a null field adds 0, each step multiplies by 31, and int
		// overflow wraps. For example, key "a" (hash 97) gives (97 + 31) * 31 = 3968 before title
		// is added. Reordering these lines changes every hash but keeps it consistent with equals,
		// which does not depend on order.
		int hash = ((key == null ? 0 : key.hashCode()) + 31) * 31;
		hash = (hash + (title == null ? 0 : title.hashCode())) * 31;
		hash = (hash + (contents == null ? 0 : contents.hashCode())) * 31;
		hash = (hash + (count == null ? 0 : count.hashCode())) * 31;
		hash = (hash + (repaymentAmount == null ? 0 : repaymentAmount.hashCode())) * 31;
		hash = (hash + (fee == null ? 0 : fee.hashCode())) * 31;
		hash = (hash + (repaymentCurrency == null ? 0 : repaymentCurrency.hashCode())) * 31;
		hash = (hash + (totalamount == null ? 0 : totalamount.hashCode())) * 31;
		hash = (hash + (totalFeeAmount == null ? 0 : totalFeeAmount.hashCode())) * 31;
		hash = (hash + (status == null ? 0 : status.hashCode())) * 31;
		hash = (hash + (repayDesc == null ? 0 : repayDesc.hashCode())) * 31;
		hash = (hash + (termNoSubscript == null ? 0 : termNoSubscript.hashCode())) * 31;
		hash = (hash + (discountFeeDesc == null ? 0 : discountFeeDesc.hashCode())) * 31;
		hash = (hash + (showProDesc == null ? 0 : showProDesc.hashCode())) * 31;
		hash = (hash + (protocolDesc == null ? 0 : protocolDesc.hashCode())) * 31;
		hash = (hash + (tateTip == null ? 0 : tateTip.hashCode())) * 31;
		// The last field is added without a trailing multiply, which closes off the
		// seed-then-multiply pattern used above.
		if (stageFeeDesc != null) {
			j = stageFeeDesc.hashCode();
		}
		return hash + j;
	}

	/**
	 * Every setter changes a field that equals and hashCode read. An instance changed while stored
	 * in a HashSet or used as a HashMap key can no longer be found under its old hash.
	 */
	public void setContents(String value) {
		this.contents = value;
	}

	public void setCount(Integer value) {
		this.count = value;
	}

	public void setDiscountFeeDesc(String value) {
		this.discountFeeDesc = value;
	}

	public void setFee(String value) {
		this.fee = value;
	}

	public void setKey(String value) {
		this.key = value;
	}

	public void setProtocolDesc(String value) {
		this.protocolDesc = value;
	}

	public void setRepayDesc(String value) {
		this.repayDesc = value;
	}

	public void setRepaymentAmount(String value) {
		this.repaymentAmount = value;
	}

	public void setRepaymentCurrency(String value) {
		this.repaymentCurrency = value;
	}

	public void setShowProDesc(String value) {
		this.showProDesc = value;
	}

	public void setStageFeeDesc(String value) {
		this.stageFeeDesc = value;
	}

	public void setStatus(Integer value) {
		this.status = value;
	}

	public void setTateTip(String value) {
		this.tateTip = value;
	}

	public void setTermNoSubscript(String value) {
		this.termNoSubscript = value;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public void setTotalFeeAmount(String value) {
		this.totalFeeAmount = value;
	}

	public void setTotalamount(String value) {
		this.totalamount = value;
	}

	@Override
	public String toString() {
		Object[] paramVarArgs = new Object[0];
		ChangeQuickRedirect localChangeQuickRedirect =changeQuickRedirect;
		PatchProxyResult result = PatchProxy.proxy(paramVarArgs, this, localChangeQuickRedirect, false, 19906, new Class[0]);
		if (result.isSupported) {
			return (String) result.result;
		}
		// Adds one labelled entry per field, in declaration order, through
		// MoreObjects.toStringHelper. A new field shows up only if it is added to this chain too.
		return MoreObjects.toStringHelper(this).add("key", this.key).add("title", this.title).add("contents", this.contents).add("count", this.count).add("repaymentAmount", this.repaymentAmount).add("fee", this.fee).add("repaymentCurrency", this.repaymentCurrency).add("totalamount", this.totalamount).add("totalFeeAmount", this.totalFeeAmount).add("status", this.status).add("repayDesc", this.repayDesc).add("termNoSubscript", this.termNoSubscript).add("discountFeeDesc", this.discountFeeDesc).add("showProDesc", this.showProDesc).add("protocolDesc", this.protocolDesc).add("tateTip", this.tateTip).add("stageFeeDesc", this.stageFeeDesc).toString();
	}
}
