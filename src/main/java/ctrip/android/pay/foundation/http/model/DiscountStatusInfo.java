/*
 * Carries one promotion entry: a key, a status string, a best flag and a promotion id,
 * serializable and compared by value over all four fields. The no-argument constructor seeds key,
 * best and promotionId with non-null defaults and leaves status null, while the four-argument one
 * stores its arguments as given. equals, hashCode and toString first yield to a Robust patch in
 * changeQuickRedirect.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class DiscountStatusInfo implements Serializable {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static final long serialVersionUID = 1L;

	public DiscountStatusInfo() {
		key = String.valueOf("");
        /** 最佳奖励手段 */
		best = false;
		promotionId = "";
	}

	/**
	 * Stores the arguments as given, so unlike the no-argument constructor it can leave key, best
	 * or promotionId null.
	 */
	public DiscountStatusInfo(String key, String status, Boolean best, String promotionId) {
		super();
		this.key = key;
		this.status = status;
		this.best = best;
		this.promotionId = promotionId;
	}

	/**
	 * 	营销key
	 */
	public String key;

	/**
	 * 	营销状态
	 */
	public String status;

	/** 
	 * 	最佳奖励手段 
	 */
	public Boolean best;


	public String promotionId;

	@Override
	public boolean equals(Object obj) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 17982, new Class[]{Object.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DiscountStatusInfo other = (DiscountStatusInfo) obj;
		// Boolean best compares by value, so a null best differs from false.
		return Objects.equals(key, other.key) && Objects.equals(status, other.status) && Objects.equals(best, other.best) && Objects.equals(promotionId, other.promotionId);
	}

	public String getKey() {
		return key;
	}

	public String getPromotionId() {
		return promotionId;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public int hashCode() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17983, new Class[0]);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		// With key, status and promotionId null and best false, the steps give 31, 961, then 961 *
		// 31 + 1237 = 31028 (Boolean.FALSE hashes to 1237), then 961868.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result + ((best == null) ? 0 : best.hashCode());
		result = prime * result + ((promotionId == null) ? 0 : promotionId.hashCode());
		return result;
	}

	/**
	 * Returns the boxed value, which is null after the four-argument constructor or setBest
	 * receives null, so unboxing it needs a check.
	 */
	public Boolean isBest() {
		return best;
	}

	public void setBest(Boolean best) {
		this.best = best;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17984, new Class[0]);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		return MoreObjects.toStringHelper(this)

		 .add("key", key)

		 .add("status", status)

		 .add("best", best)

		 .add("promotionId", promotionId)

		 .toString();
	}
}
