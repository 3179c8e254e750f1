/*
 * Holds the fields of a cash-payment submission as public values that callers set either directly
 * or through the setters, with no checks anywhere. The equals, hashCode and toString methods each
 * first ask PatchProxy whether a replacement handles the call, and return that result if so.
 * Otherwise they go through the same seven fields in the same order, so equal objects always get
 * equal hash codes. The amount is kept as a string, so equality is textual: "10" and "10.00" count
 * as different.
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

public class SubmitCashInfo implements Serializable{

	/**
	 * Handed to each PatchProxy.proxy call in this class along with a per-method number; when the
	 * returned result reports isSupported, that result takes the place of the method's own code.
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
	 * 接收分社
	 */
	public String receiveBranch;

	/**
	 * 接收站点
	 */
	public String receiveSite;

	/**
	 * 扩展信息
	 */
	public String extend;

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field null; two instances built this way are equal and share one hash code.
	 */
	public SubmitCashInfo() {
	}

	/**
	 * Stores each argument exactly as given, including the caller's list reference, with no null
	 * or format checks.
	 */
	public SubmitCashInfo(String payAmount, RouterInfo routerInfo, String discountCacheToken, List<String> allCurrentDiscountCacheToken, String receiveBranch, String receiveSite, String extend) {
		this.payAmount = payAmount;
		this.routerInfo = routerInfo;
		this.discountCacheToken = discountCacheToken;
		this.allCurrentDiscountCacheToken = allCurrentDiscountCacheToken;
		this.receiveBranch = receiveBranch;
		this.receiveSite = receiveSite;
		this.extend = extend;
	}

	@Override
	public boolean equals(Object obj) {
		// When the proxy reports the call as supported, its result is unboxed and returned and
		// none of the field comparisons below run.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19913, new Class[]{Object.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}

		if (obj == null) {
			return false;
		}

		// An exact class match rather than instanceof, so an instance of a subclass is never equal
		// to a plain SubmitCashInfo, and the comparison stays symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}

		SubmitCashInfo other = (SubmitCashInfo)obj;

		// Objects.equals counts two nulls as equal and a null against a non-null as different; the
		// first field that differs ends the comparison.
		if(!Objects.equals(payAmount, other.payAmount)) {
			return false;
		}
		if(!Objects.equals(routerInfo, other.routerInfo)) {
			return false;
		}
		if(!Objects.equals(discountCacheToken, other.discountCacheToken)) {
			return false;
		}
		// List equality goes element by element in order, so the same tokens in a different order
		// make the two objects unequal.
		if(!Objects.equals(allCurrentDiscountCacheToken, other.allCurrentDiscountCacheToken)) {
			return false;
		}
		if(!Objects.equals(receiveBranch, other.receiveBranch)) {
			return false;
		}
		if(!Objects.equals(receiveSite, other.receiveSite)) {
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
	 * @return 接收分社
	 */
	public String getReceiveBranch() {
		return receiveBranch;
	}

	/**
	 * @return 接收站点
	 */
	public String getReceiveSite() {
		return receiveSite;
	}

	/**
	 * @return 路由信息
	 */
	public RouterInfo getRouterInfo() {
		return routerInfo;
	}

	@Override
	public int hashCode() {
		// A supported proxy result is returned instead of the hash computed below.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19914, new Class[0]);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}

		// Folds in the fields in the order equals checks them, with null adding 0; when every
		// field is null the result is 31^7 = 27512614111, which wraps in int arithmetic to
		// 1742810335.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((payAmount == null) ? 0 : payAmount.hashCode());
		result = prime * result + ((routerInfo == null) ? 0 : routerInfo.hashCode());
		result = prime * result + ((discountCacheToken == null) ? 0 : discountCacheToken.hashCode());
		// Uses the list's own hash, so changing the stored list after the object is used as a hash
		// key changes this value and the entry can no longer be found.
		result = prime * result + ((allCurrentDiscountCacheToken == null) ? 0 : allCurrentDiscountCacheToken.hashCode());
		result = prime * result + ((receiveBranch == null) ? 0 : receiveBranch.hashCode());
		result = prime * result + ((receiveSite == null) ? 0 : receiveSite.hashCode());
		result = prime * result + ((extend == null) ? 0 : extend.hashCode());
		return result;
	}

	/**
	 * @param allCurrentDiscountCacheToken 全部优惠缓存token
	 */
	public void setAllCurrentDiscountCacheToken(List<String> allCurrentDiscountCacheToken) {
		// Keeps the caller's list itself rather than a copy, so later edits to that list show
		// through here.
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
	 * @param receiveBranch 接收分社
	 */
	public void setReceiveBranch(String receiveBranch) {
		this.receiveBranch = receiveBranch;
	}

	/**
	 * @param receiveSite 接收站点
	 */
	public void setReceiveSite(String receiveSite) {
		this.receiveSite = receiveSite;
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
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19915, new Class[0]);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		// Lists the fields in the same order as equals; the text layout comes from
		// MoreObjects.toStringHelper.
		return MoreObjects.toStringHelper(this)
						   .add("payAmount", payAmount)
						   .add("routerInfo", routerInfo)
						   .add("discountCacheToken", discountCacheToken)
						   .add("allCurrentDiscountCacheToken", allCurrentDiscountCacheToken)
						   .add("receiveBranch", receiveBranch)
						   .add("receiveSite", receiveSite)
						   .add("extend", extend)
						   .toString();
	}
}
