/*
 * Groups a payment amount, a RouterInfo, a discount key and an extension string as a serializable
 * value object with public fields, plain accessors and no copy method. toString, hashCode and
 * equals each first defer to Robust's PatchProxy and return its result when the call is supported.
 * Otherwise the local body covers all four fields. Hashing and equality of the routerInfo field
 * therefore rest on RouterInfo's own hashCode and equals.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.RouterInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class CreditDeductionInfo implements Serializable {
  /**
   * Static, so one value is shared by all instances and is not serialized; it is passed to every
   * PatchProxy.proxy call below.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final long serialVersionUID = 1L;

  
   /**
   *  String	支付金额
   */
  public String payAmount;
  
   /**
   *  RouterInfo	路由信息
   */
  public RouterInfo routerInfo;
  
   /**
   *  String	折扣码
   */
  public String discountKey;
  
   /**
   *  String	扩展信息
   */
  public String extend;

    /**
     * the default constructed of CreditDeductionInfo
     *
     *
     * @param  payAmount	支付金额
     * @param  routerInfo	路由信息
     * @param  discountKey	折扣码
     * @param  extend	扩展信息
     *
     *
     *
     **/
  public CreditDeductionInfo(String payAmount, RouterInfo routerInfo, String discountKey, String extend) {
        this.payAmount = payAmount;
        // The RouterInfo is kept by reference, so changing that object later can change this
        // object's hash and equality, as far as RouterInfo's own methods read the changed state.
        this.routerInfo = routerInfo;
        this.discountKey = discountKey;
        this.extend = extend;
    }

    /**
     * the default constructed of CreditDeductionInfo
     *
     *
     **/
    public CreditDeductionInfo() {
    }
    /**
     *
     * @return payAmount
     */
    public String getPayAmount() {
        return payAmount;
    }

    /**
     *
     * @param  payAmount	支付金额
     */
    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
    /**
     *
     * @return routerInfo
     */
    public RouterInfo getRouterInfo() {
        return routerInfo;
    }

    /**
     *
     * @param  routerInfo	路由信息
     */
    public void setRouterInfo(RouterInfo routerInfo) {
        this.routerInfo = routerInfo;
    }
    /**
     *
     * @return discountKey
     */
    public String getDiscountKey() {
        return discountKey;
    }

    /**
     *
     * @param  discountKey	折扣码
     */
    public void setDiscountKey(String discountKey) {
        this.discountKey = discountKey;
    }
    /**
     *
     * @return extend
     */
    public String getExtend() {
        return extend;
    }

    /**
     *
     * @param  extend	扩展信息
     */
    public void setExtend(String extend) {
        this.extend = extend;
    }

  @Override
  public String toString() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19766, new Class[0]);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    // All four fields are printed; routerInfo appears through whatever its own toString produces.
    return MoreObjects.toStringHelper(this)
      .add("payAmount", payAmount)
      .add("routerInfo", routerInfo)
      .add("discountKey", discountKey)
      .add("extend", extend)
      .toString();
  }

  @Override
  public int hashCode() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19765, new Class[0]);
    if (proxyResult.isSupported) {
      return (Integer) proxyResult.result;
    }
    // Starts at 1 and, for each field, multiplies by 31 and adds its hash, with 0 for null; with
    // all four fields null the result is 31^4 = 923521.
    final int prime = 31;
    int result = 1;

    result = prime * result + ((this.payAmount == null) ? 0 : this.payAmount.hashCode());
    result = prime * result + ((this.routerInfo == null) ? 0 : this.routerInfo.hashCode());
    result = prime * result + ((this.discountKey == null) ? 0 : this.discountKey.hashCode());
    result = prime * result + ((this.extend == null) ? 0 : this.extend.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object object) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19764, new Class[]{Object.class});
      if (proxyResult.isSupported) {
        return (Boolean) proxyResult.result;
      }
    // A null argument is never equal, and this check also keeps the getClass call below from
    // throwing.
    if (object == null) {
      return false;
    }
    // Requires the exact same runtime class, so a subclass instance never matches.
    if (getClass() != object.getClass()) {
      return false;
    }
    CreditDeductionInfo other = (CreditDeductionInfo) object;
    if (!Objects.equals(this.payAmount, other.payAmount)) return false;
    // Delegates to RouterInfo.equals; if RouterInfo keeps Object's equals, two objects match here
    // only when they share the same RouterInfo instance.
    if (!Objects.equals(this.routerInfo, other.routerInfo)) return false;
    if (!Objects.equals(this.discountKey, other.discountKey)) return false;
    if (!Objects.equals(this.extend, other.extend)) return false;
    return true;
  }


}
