/*
 * Holds one deduction option as a serializable, cloneable value object: brand, token and router
 * identifiers, a name, an Integer status, deduction amount, rule and tip strings, and a memberInfo
 * string. Its fields are public and also reachable through plain getters and setters. Each of
 * toString, hashCode, equals, clone and shallowClone first hands the call to Robust's PatchProxy
 * and returns the patch result when it is supported. The local toString, hashCode and equals cover
 * eight fields and leave memberInfo out. As a result, two objects that differ only in memberInfo
 * are equal, hash alike and print the same. clone delegates to shallowClone, which copies
 * references only.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>
 * Credit points
 * </p>
 * 
 * <p>
 * 积分
 * </p>
 */
public class CreditDeduction implements Serializable, Cloneable {
  /**
   * Static, so one value is shared by all instances and is not serialized; it is passed to every
   * PatchProxy.proxy call below.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final long serialVersionUID = 1L;

  
   /**
   *  String	品牌ID
   */
  public String brandId;
  
   /**
   *  String	收银台方式资源唯一标识
   */
  public String paymentWayToken;
  
   /**
   *  String	支付方式id
   */
  public String routerWayId;
  
   /**
   *  String	名称
   */
  public String name;
  
   /**
   *  Integer	状态
   */
  public Integer status;
  
   /**
   *  String	抵扣金额
   */
  public String deductionAmount;
  
   /**
   *  String	抵扣规则
   */
  public String deductionRule;
  
   /**
   *  String	抵扣金额字段str
   */
  public String deductionTip;

    /**
     * the default constructed of CreditDeduction
     *
     *
     * @param  brandId	品牌ID
     * @param  paymentWayToken	收银台方式资源唯一标识
     * @param  routerWayId	支付方式id
     * @param  name	名称
     * @param  status	状态
     * @param  deductionAmount	抵扣金额
     * @param  deductionRule	抵扣规则
     * @param  memberInfo	会员信息
     * @param  deductionTip	抵扣金额字段str
     *
     *
     *
     **/
  public CreditDeduction(String brandId, String paymentWayToken, String routerWayId, String name, Integer status, String deductionAmount, String deductionRule, String memberInfo, String deductionTip) {
        // The parameter order is not the field order: memberInfo is the eighth argument and
        // deductionTip the ninth, so callers passing arguments by position must follow this order;
        // no argument is checked for null.
        this.brandId = brandId;
        this.paymentWayToken = paymentWayToken;
        this.routerWayId = routerWayId;
        this.name = name;
        this.status = status;
        this.deductionAmount = deductionAmount;
        this.deductionRule = deductionRule;
        this.deductionTip = deductionTip;
        this.memberInfo = memberInfo;
    }

    /**
     * the default constructed of CreditDeduction
     *
     *
     **/
    public CreditDeduction() {
    }
    /**
     *
     * @return brandId
     */
    public String getBrandId() {
        return brandId;
    }

    /**
     *
     * @param  brandId	品牌ID
     */
    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
    /**
     *
     * @return paymentWayToken
     */
    public String getPaymentWayToken() {
        return paymentWayToken;
    }

    /**
     *
     * @param  paymentWayToken	收银台方式资源唯一标识
     */
    public void setPaymentWayToken(String paymentWayToken) {
        this.paymentWayToken = paymentWayToken;
    }
    /**
     *
     * @return routerWayId
     */
    public String getRouterWayId() {
        return routerWayId;
    }

    /**
     *
     * @param  routerWayId	支付方式id
     */
    public void setRouterWayId(String routerWayId) {
        this.routerWayId = routerWayId;
    }
    /**
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param  name	名称
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     *
     * @return status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     *
     * @param  status	状态
     */
    public void setStatus(Integer status) {
        this.status = status;
    }
    /**
     *
     * @return deductionAmount
     */
    public String getDeductionAmount() {
        return deductionAmount;
    }

    /**
     *
     * @param  deductionAmount	抵扣金额
     */
    public void setDeductionAmount(String deductionAmount) {
        this.deductionAmount = deductionAmount;
    }
    /**
     *
     * @return deductionRule
     */
    public String getDeductionRule() {
        return deductionRule;
    }

    /**
     *
     * @param  deductionRule	抵扣规则
     */
    public void setDeductionRule(String deductionRule) {
        this.deductionRule = deductionRule;
    }
    /**
     *
     * @return memberInfo
     */
    public String getMemberInfo() {
        // Returns the one field that toString, hashCode and equals never read.
        return memberInfo;
    }

    /**
     *
     * @param  memberInfo	会员信息
     */
    public void setMemberInfo(String memberInfo) {
        this.memberInfo = memberInfo;
    }
    /**
     *
     * @return deductionTip
     */
    public String getDeductionTip() {
        return deductionTip;
    }

    /**
     *
     * @param  deductionTip	抵扣金额字段str
     */
    public void setDeductionTip(String deductionTip) {
        this.deductionTip = deductionTip;
    }

  /**
   * Set by the constructor and by setMemberInfo, but not part of this object's printed form, hash
   * or equality.
   */
  public String memberInfo;

  @Override
  public String toString() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19761, new Class[0]);
    // A supported proxy result replaces the whole local body; only an unsupported result falls
    // through to the field list.
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    // Prints eight fields in declaration order; memberInfo is not among them.
    return MoreObjects.toStringHelper(this)
      .add("brandId", brandId)
      .add("paymentWayToken", paymentWayToken)
      .add("routerWayId", routerWayId)
      .add("name", name)
      .add("status", status)
      .add("deductionAmount", deductionAmount)
      .add("deductionRule", deductionRule)
      .add("deductionTip", deductionTip)
      .toString();
  }

  @Override
  public int hashCode() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19760, new Class[0]);
    if (proxyResult.isSupported) {
      return (Integer) proxyResult.result;
    }
    // Starts at 1, then for each of the eight fields multiplies by 31 and adds its hash, with 0
    // for null; with every field null, 31^8 wraps in int arithmetic to -1807454463.
    final int prime = 31;
    int result = 1;

    result = prime * result + ((this.brandId == null) ? 0 : this.brandId.hashCode());
    result = prime * result + ((this.paymentWayToken == null) ? 0 : this.paymentWayToken.hashCode());
    result = prime * result + ((this.routerWayId == null) ? 0 : this.routerWayId.hashCode());
    result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
    result = prime * result + ((this.status == null) ? 0 : this.status.hashCode());
    // The amount is hashed as text, so "10" and "10.0" give different hashes and also fail equals.
    result = prime * result + ((this.deductionAmount == null) ? 0 : this.deductionAmount.hashCode());
    result = prime * result + ((this.deductionRule == null) ? 0 : this.deductionRule.hashCode());
    result = prime * result + ((this.deductionTip == null) ? 0 : this.deductionTip.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object object) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19759, new Class[]{Object.class});
      if (proxyResult.isSupported) {
        return (Boolean) proxyResult.result;
      }
    // A null argument is never equal, and this check also keeps the getClass call below from
    // throwing.
    if (object == null) {
      return false;
    }
    // Requires the exact same runtime class, so a subclass instance never equals a
    // CreditDeduction.
    if (getClass() != object.getClass()) {
      return false;
    }
    CreditDeduction other = (CreditDeduction) object;
    // Objects.equals treats two nulls as equal, matching the null-as-0 rule in hashCode, and
    // compares the Integer status by value.
    if (!Objects.equals(this.brandId, other.brandId)) return false;
    if (!Objects.equals(this.paymentWayToken, other.paymentWayToken)) return false;
    if (!Objects.equals(this.routerWayId, other.routerWayId)) return false;
    if (!Objects.equals(this.name, other.name)) return false;
    if (!Objects.equals(this.status, other.status)) return false;
    if (!Objects.equals(this.deductionAmount, other.deductionAmount)) return false;
    if (!Objects.equals(this.deductionRule, other.deductionRule)) return false;
    // The comparison stops at deductionTip and does not check memberInfo, keeping equals in line
    // with hashCode.
    if (!Objects.equals(this.deductionTip, other.deductionTip)) return false;
    return true;
  }

  /**
   * Public copy entry point; the local path never throws CloneNotSupportedException because
   * shallowClone catches failures, but it may return null.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19763, new Class[0]);
    if (proxyResult.isSupported) {
      return proxyResult.result;
    }
    return shallowClone();
  }

  /**
   * Shallow copy; returns null when cloning fails.
   */
  public CreditDeduction shallowClone() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19762, new Class[0]);
    if (proxyResult.isSupported) {
      return (CreditDeduction) proxyResult.result;
    }
    CreditDeduction cloneObj = null;
    try {
      // Object.clone copies field references, and every field here is a String or an Integer, both
      // immutable, so later reassignment on either object does not affect the other.
      cloneObj = (CreditDeduction) super.clone();
    } catch (Exception e) {
           // On failure the exception is only printed and null is returned, so callers must check
           // the copy.
           e.printStackTrace();
    }
    return cloneObj;
  }


}
