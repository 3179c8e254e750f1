/*
 * Carries the fields of a guarantee submission: the amount, routing info, discount cache tokens
 * and an extension string, with no validation. It matches the cash variant except for the two
 * receiving fields. Its equals, hashCode and toString each defer to PatchProxy when that reports
 * the call as supported, and otherwise cover the same five fields in the same order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.RouterInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SubmitGuaranteeInfo implements Serializable{

	/**
	 * Passed with a per-method number to each PatchProxy.proxy call below; a supported result
	 * short-circuits that method.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 支付金额
	 */
	public String payAmount;

	/**
	 * 路由信息
	 */
	public RouterInfo routerInfo;

	/**
	 * 优惠缓存Token
	 */
	public String discountCacheToken;

	/**
	 * 全部优惠缓存token
	 */
	public List<String> allCurrentDiscountCacheToken;

	/**
	 * 扩展信息
	 */
	public String extend;

	/**
	 * Serialized forms only load back while this value stays the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All fields start null, and two instances built this way compare equal.
	 */
	public SubmitGuaranteeInfo() {
	}

	/**
	 * Assigns the arguments as they are; the list is shared with the caller, not copied.
	 */
	public SubmitGuaranteeInfo(String payAmount, RouterInfo routerInfo, String discountCacheToken, List<String> allCurrentDiscountCacheToken, String extend) {
		this.payAmount = payAmount;
		this.routerInfo = routerInfo;
		this.discountCacheToken = discountCacheToken;
		this.allCurrentDiscountCacheToken = allCurrentDiscountCacheToken;
		this.extend = extend;
	}

	@Override
	public boolean equals(Object obj) {
		// If the proxy handles the call, its boxed Boolean is returned and none of the field
		// checks run.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19916, new Class[]{Object.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}

		if (obj == null) {
			return false;
		}

		// Requires the exact same runtime class, so a subclass instance never equals a plain
		// SubmitGuaranteeInfo.
		if (getClass() != obj.getClass()) {
			return false;
		}

		SubmitGuaranteeInfo other = (SubmitGuaranteeInfo)obj;

		// Each field is compared null-safely; the comparison stops at the first mismatch.
		if(!Objects.equals(payAmount, other.payAmount)) {
			return false;
		}
		if(!Objects.equals(routerInfo, other.routerInfo)) {
			return false;
		}
		if(!Objects.equals(discountCacheToken, other.discountCacheToken)) {
			return false;
		}
		// The same tokens in a different order make the objects unequal, because List equality
		// depends on order.
		if(!Objects.equals(allCurrentDiscountCacheToken, other.allCurrentDiscountCacheToken)) {
			return false;
		}
		if(!Objects.equals(extend, other.extend)) {
			return false;
		}
		return true;
	}

	/**
	 * @return 全部优惠缓存token
	 */
	public List<String> getAllCurrentDiscountCacheToken() {
		return allCurrentDiscountCacheToken;
	}

	/**
	 * @return 优惠缓存Token
	 */
	public String getDiscountCacheToken() {
		return discountCacheToken;
	}

	/**
	 * @return 扩展信息
	 */
	public String getExtend() {
		return extend;
	}

	/**
	 * @return 支付金额
	 */
	public String getPayAmount() {
		return payAmount;
	}

	/**
	 * @return 路由信息
	 */
	public RouterInfo getRouterInfo() {
		return routerInfo;
	}

	@Override
	public int hashCode() {
		// A supported proxy result is returned in place of the computed hash.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19917, new Class[0]);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}

		// Combines the fields in the order equals checks them, so equal objects hash alike; when
		// all five fields are null the value is 31^5 = 28629151, and a null field adds 0 at its
		// step.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((payAmount == null) ? 0 : payAmount.hashCode());
		result = prime * result + ((routerInfo == null) ? 0 : routerInfo.hashCode());
		result = prime * result + ((discountCacheToken == null) ? 0 : discountCacheToken.hashCode());
		// Mutating the stored list changes this hash, which breaks lookups if the object is
		// already a key in a hash-based collection.
		result = prime * result + ((allCurrentDiscountCacheToken == null) ? 0 : allCurrentDiscountCacheToken.hashCode());
		result = prime * result + ((extend == null) ? 0 : extend.hashCode());
		return result;
	}

	/**
	 * @param allCurrentDiscountCacheToken 全部优惠缓存token
	 */
	public void setAllCurrentDiscountCacheToken(List<String> allCurrentDiscountCacheToken) {
		// Stores the reference itself, so edits the caller makes afterwards to the list also
		// change equals and hashCode here.
		this.allCurrentDiscountCacheToken = allCurrentDiscountCacheToken;
	}

	/**
	 * @param discountCacheToken 优惠缓存Token
	 */
	public void setDiscountCacheToken(String discountCacheToken) {
		this.discountCacheToken = discountCacheToken;
	}

	/**
	 * @param extend 扩展信息
	 */
	public void setExtend(String extend) {
		this.extend = extend;
	}

	/**
	 * @param payAmount 支付金额
	 */
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	/**
	 * @param routerInfo 路由信息
	 */
	public void setRouterInfo(RouterInfo routerInfo) {
		this.routerInfo = routerInfo;
	}

	@Override
	public String toString() {
		// A supported proxy result replaces the string built below.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19918, new Class[0]);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		// Lists the five fields in the same order as equals and hashCode.
		return MoreObjects.toStringHelper(this)
						   .add("payAmount", payAmount)
						   .add("routerInfo", routerInfo)
						   .add("discountCacheToken", discountCacheToken)
						   .add("allCurrentDiscountCacheToken", allCurrentDiscountCacheToken)
						   .add("extend", extend)
						   .toString();
	}
}
