/*
 * Holds the three text values of a password-setup guide as a serializable value object. Its fields
 * are public and also have getters and setters, so both paths read and write the same state.
 * equals, hashCode and toString all cover the same three fields in the same order, which keeps
 * equality and hashing consistent. Each of those three methods first hands the call to the Robust
 * PatchProxy and runs its own body only when no patch reports support.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * 
 * 密码设置引导信息
 *
 */
public class PassportGuide implements Serializable {
	/**
	 * Static hook passed to PatchProxy.proxy by every overridden method here; while no patch
	 * reports isSupported, the local method body runs instead.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize with the
	 * new class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 *	密码设置token 
	 */
	public String pwdSetToken;
	/**
	 *	用户引导来源页面标记 
	 */
	public String pageSource;
	/**
	 *	密码支付引导间隔时间 
	 */
	public String passWordPayGuideInterval;
	
	
	public PassportGuide(String pwdSetToken, String pageSource, String passWordPayGuideInterval) {
		this.pwdSetToken = pwdSetToken;
		this.pageSource = pageSource;
		this.passWordPayGuideInterval = passWordPayGuideInterval;
	}
	/**
	 * Leaves all three fields null; equals, hashCode and toString each treat a null field without
	 * throwing.
	 */
	public PassportGuide() {
	}
	/**
	 * Classes are compared exactly, so a subclass instance never equals a PassportGuide;
	 * Objects.equals lets a null field match only another null.
	 */
	@Override
	public boolean equals(Object obj) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19824, new Class[]{Object.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PassportGuide other = (PassportGuide) obj;
		return Objects.equals(this.pwdSetToken, other.pwdSetToken)
				&& Objects.equals(this.pageSource, other.pageSource)
				&& Objects.equals(this.passWordPayGuideInterval, other.passWordPayGuideInterval);
	}
	/**
	 *	用户引导来源页面标记 
	 * @return pageSource
	 */
	public String getPageSource() {
		return pageSource;
	}
	/**
	 *	密码支付引导间隔时间 
	 * @return passWordPayGuideInterval
	 */
	public String getPassWordPayGuideInterval() {
		return passWordPayGuideInterval;
	}
	/**
	 *	密码设置token 
	 * @return pwdSetToken
	 */
	public String getPwdSetToken() {
		return pwdSetToken;
	}
	/**
	 * Each step multiplies by 31 and adds a field hash, with null counted as 0; with all three
	 * fields null this gives 31*(31*(31*1+0)+0)+0 = 29791. Changing a field after the object is
	 * placed in a hash-based collection changes this value, so the object can no longer be found
	 * there.
	 */
	@Override
	public int hashCode() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19825, new Class[0]);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.pwdSetToken == null) ? 0 : this.pwdSetToken.hashCode());
		result = prime * result + ((this.pageSource == null) ? 0 : this.pageSource.hashCode());
		result = prime * result + ((this.passWordPayGuideInterval == null) ? 0 : this.passWordPayGuideInterval.hashCode());
		return result;
	}
	/**
	 *	用户引导来源页面标记 
	 * @param pageSource 要设置的 pageSource
	 */
	public void setPageSource(String pageSource) {
		this.pageSource = pageSource;
	}
	/**
	 *	密码支付引导间隔时间 
	 * @param passWordPayGuideInterval 要设置的 passWordPayGuideInterval
	 */
	public void setPassWordPayGuideInterval(String passWordPayGuideInterval) {
		this.passWordPayGuideInterval = passWordPayGuideInterval;
	}
	/**
	 *	密码设置token 
	 * @param pwdSetToken 要设置的 pwdSetToken
	 */
	public void setPwdSetToken(String pwdSetToken) {
		this.pwdSetToken = pwdSetToken;
	}
	
	
	
	@Override
	public String toString() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19826, new Class[0]);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		return MoreObjects.toStringHelper(this)
				.add("pwdSetToken", pwdSetToken)
				.add("pageSource", pageSource)
				.add("passWordPayGuideInterval", passWordPayGuideInterval)
				.toString();
	}
	
	
}
