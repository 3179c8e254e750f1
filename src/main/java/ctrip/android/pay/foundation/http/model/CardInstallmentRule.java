/*
 * Describes one card installment rule: brand and card-bin collection ids, bank name and code,
 * category and status codes, amount bounds and display texts. All of these are public mutable
 * fields with plain getters and setters. The class extends PayHttpBaseRequest, yet equality,
 * hashing and toString use only the twelve fields declared here. As in the other models, each of
 * those three methods first yields to a Robust patch in changeQuickRedirect.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 *	消费分期规则
 */
public class CardInstallmentRule extends PayHttpBaseRequest {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Serialization version; changing it breaks deserializing instances that were written with the
	 * old value.
	 */
	private static final long serialVersionUID = 1L;

	public CardInstallmentRule() {
	}

	/**
	 * Copies the twelve arguments straight into the fields, keeping nulls; the amounts stay
	 * strings, and nothing here parses them or compares minAmount with maxAmount.
	 */
	public CardInstallmentRule(String brandId, String collectionId, Integer category, String bankName, String bankCode, String supportCardInfoIds, Integer status, String minAmount, String maxAmount, String title, String caption, String maintainTxt) {
		super();
		this.brandId = brandId;
		this.collectionId = collectionId;
		this.category = category;
		this.bankName = bankName;
		this.bankCode = bankCode;
		this.supportCardInfoIds = supportCardInfoIds;
		this.status = status;
		this.minAmount = minAmount;
		this.maxAmount = maxAmount;
		this.title = title;
		this.caption = caption;
		this.maintainTxt = maintainTxt;
	}

	/**
	 * 品牌id
	 */
	public String brandId;

	/**
	 * 卡BIN集合id
	 */
	public String collectionId;

	/**
	 * 分期类型
	 */
	public Integer category;

	/**
	 * 银行名称
	 */
	public String bankName;

	/**
	 * 银行编码
	 */
	public String bankCode;

	/**
	 * 支持的卡bin集合
	 */
	public String supportCardInfoIds;

	/**
	 * 银行状态
	 */
	public Integer status;

	/**
	 * 最低可分期金额
	 */
	public String minAmount;

	/**
	 * 最高可分期金额
	 */
	public String maxAmount;

	/**
	 * 可选期数区间
	 */
	public String title;

	/**
	 * ui文本
	 */
	public String caption;

	/**
	 * 维护文案
	 */
	public String maintainTxt;

	@Override
	public boolean equals(Object obj) {
		// When the patch handles the call, its boxed Boolean result is returned directly.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 17979, new Class[]{Object.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so a subclass with equal fields is still unequal.
		if (getClass() != obj.getClass())
			return false;
		CardInstallmentRule other = (CardInstallmentRule) obj;
		// Compares the twelve fields with Objects.equals, where two nulls match. Amounts are
		// compared as text, so a minAmount of "100" and one of "100.00" differ, while category and
		// status compare by integer value.
		return Objects.equals(brandId, other.brandId) && Objects.equals(collectionId, other.collectionId) && Objects.equals(category, other.category) && Objects.equals(bankName, other.bankName) && Objects.equals(bankCode, other.bankCode) && Objects.equals(supportCardInfoIds, other.supportCardInfoIds) && Objects.equals(status, other.status) && Objects.equals(minAmount, other.minAmount) && Objects.equals(maxAmount, other.maxAmount) && Objects.equals(title, other.title) && Objects.equals(caption, other.caption) && Objects.equals(maintainTxt, other.maintainTxt);
	}

	/**
	 * Getters return stored values as they are; category and status are boxed Integers that can be
	 * null, so unboxing them needs a check.
	 */
	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getCaption() {
		return caption;
	}

	public Integer getCategory() {
		return category;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public String getMaintainTxt() {
		return maintainTxt;
	}

	public String getMaxAmount() {
		return maxAmount;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public Integer getStatus() {
		return status;
	}

	public String getSupportCardInfoIds() {
		return supportCardInfoIds;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int hashCode() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17980, new Class[0]);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		// Folds the same twelve fields in the same order as equals, a null adding 0. With brandId
		// and collectionId null and category 1, the first three steps give 31, 961, then 961 * 31
		// + 1 = 29792. Later steps may overflow int, which only wraps the hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((brandId == null) ? 0 : brandId.hashCode());
		result = prime * result + ((collectionId == null) ? 0 : collectionId.hashCode());
		result = prime * result + ((category == null) ? 0 : category.hashCode());
		result = prime * result + ((bankName == null) ? 0 : bankName.hashCode());
		result = prime * result + ((bankCode == null) ? 0 : bankCode.hashCode());
		result = prime * result + ((supportCardInfoIds == null) ? 0 : supportCardInfoIds.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result + ((minAmount == null) ? 0 : minAmount.hashCode());
		result = prime * result + ((maxAmount == null) ? 0 : maxAmount.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((caption == null) ? 0 : caption.hashCode());
		result = prime * result + ((maintainTxt == null) ? 0 : maintainTxt.hashCode());
		return result;
	}

	/**
	 * Setters change fields used by equals and hashCode, so an instance must not be mutated while
	 * it is stored as a key in a hash-based collection.
	 */
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public void setMaintainTxt(String maintainTxt) {
		this.maintainTxt = maintainTxt;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setSupportCardInfoIds(String supportCardInfoIds) {
		this.supportCardInfoIds = supportCardInfoIds;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17981, new Class[0]);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		// Prints the twelve fields in the same order as equals and hashCode.
		return MoreObjects.toStringHelper(this)

		 .add("brandId", brandId)

		 .add("collectionId", collectionId)

		 .add("category", category)

		 .add("bankName", bankName)

		 .add("bankCode", bankCode)

		 .add("supportCardInfoIds", supportCardInfoIds)

		 .add("status", status)

		 .add("minAmount", minAmount)

		 .add("maxAmount", maxAmount)

		 .add("title", title)

		 .add("caption", caption)

		 .add("maintainTxt", maintainTxt)

		 .toString();
	}
}
