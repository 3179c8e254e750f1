/*
 * Holds one cash payment channel's token, router id, brand id, name and status list as a
 * serializable, cloneable value object whose public fields can also be read and set through plain
 * getters and setters. Each of toString, hashCode, equals, clone and shallowClone first hands the
 * call to Robust's PatchProxy. When the proxy reports the call as supported, its result is
 * returned instead of the local body. The local equals and hashCode read the same five fields, so
 * objects that compare equal hash alike. clone delegates to shallowClone, which copies field
 * references only.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Cash account payment resource model
 */
public class CashInfo implements Serializable, Cloneable {
  /**
   * Static, so one value is shared by all instances and is left out of Java serialization; it is
   * passed to every PatchProxy.proxy call in this class.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final long serialVersionUID = 1L;

  
   /**
   *  String	收银台方式资源唯一标识
   */
  public String paymentWayToken;
  
  

    
  /**
   *  String	收银台方式唯一标识
   */
  public String routerWayId;
  
   /**
   *  String	渠道对应的唯一标识
   */
  public String brandId;
  
   /**
   *  List&lt;String&gt;	状态
   */
  public List<String> status;
  
   /**
   *  String	渠道名称
   */
  public String name;

    /**
     * the default constructed of CashInfo
     *
     *
     * @param  paymentWayToken	收银台方式资源唯一标识
     * @param  routerWayId	收银台方式唯一标识
     * @param  brandId	渠道对应的唯一标识
     * @param  status	状态
     * @param  name	渠道名称
     *
     *
     *
     **/
  public CashInfo(String paymentWayToken, String routerWayId, String brandId, List<String> status, String name) {
        // No checks are made, so any argument may be null; the status list is kept by reference,
        // so later changes the caller makes to it show up in this object's toString, hashCode and
        // equals.
        this.paymentWayToken = paymentWayToken;
        this.routerWayId = routerWayId;
        this.brandId = brandId;
        this.status = status;
        this.name = name;
    }

    /**
     * the default constructed of CashInfo
     *
     *
     **/
    public CashInfo() {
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
     * @param  routerWayId	收银台方式唯一标识
     */
    public void setRouterWayId(String routerWayId) {
        this.routerWayId = routerWayId;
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
     * @param  brandId	渠道对应的唯一标识
     */
    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
    /**
     *
     * @return status
     */
    public List<String> getStatus() {
        return status;
    }

    /**
     *
     * @param  status	状态
     */
    public void setStatus(List<String> status) {
        // Stores the caller's list itself, not a copy, so the setter and the caller share one
        // list.
        this.status = status;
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
     * @param  name	渠道名称
     */
    public void setName(String name) {
        this.name = name;
    }

  /**
   * A field added to this class must be added here by hand to appear in the output.
   */
  @Override
  public String toString() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19753, new Class[0]);
    // A supported proxy result replaces the whole local body; only an unsupported result falls
    // through to the field-by-field string.
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    return MoreObjects.toStringHelper(this)
      .add("paymentWayToken", paymentWayToken)
      .add("routerWayId", routerWayId)
      .add("brandId", brandId)
      .add("status", status)
      .add("name", name)
      .toString();
  }

  @Override
  public int hashCode() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19752, new Class[0]);
    if (proxyResult.isSupported) {
      return (Integer) proxyResult.result;
    }
    // Starts at 1, then for each field multiplies by 31 and adds that field's hash, with 0
    // standing in for null; with all five fields null the result is 31^5 = 28629151.
    final int prime = 31;
    int result = 1;

    result = prime * result + ((this.paymentWayToken == null) ? 0 : this.paymentWayToken.hashCode());
    result = prime * result + ((this.routerWayId == null) ? 0 : this.routerWayId.hashCode());
    result = prime * result + ((this.brandId == null) ? 0 : this.brandId.hashCode());
    // List.hashCode depends on element order, so the same statuses in a different order usually
    // give a different hash.
    result = prime * result + ((this.status == null) ? 0 : this.status.hashCode());
    result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object object) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19751, new Class[]{Object.class});
      if (proxyResult.isSupported) {
        return (Boolean) proxyResult.result;
      }
    // A null argument is never equal, and this check also keeps the getClass call below from
    // throwing.
    if (object == null) {
      return false;
    }
    // Requires the exact same runtime class, so an instance of a subclass never equals a CashInfo
    // even with identical fields, which keeps equals symmetric.
    if (getClass() != object.getClass()) {
      return false;
    }
    CashInfo other = (CashInfo) object;
    // Objects.equals treats two nulls as equal, matching the null-as-0 rule in hashCode.
    if (!Objects.equals(this.paymentWayToken, other.paymentWayToken)) return false;
    if (!Objects.equals(this.routerWayId, other.routerWayId)) return false;
    if (!Objects.equals(this.brandId, other.brandId)) return false;
    // List equality is order-sensitive, the same as the list hash above.
    if (!Objects.equals(this.status, other.status)) return false;
    if (!Objects.equals(this.name, other.name)) return false;
    return true;
  }

  /**
   * Overriding makes copying public; the local path never throws CloneNotSupportedException
   * because shallowClone catches failures, but it can return null.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19755, new Class[0]);
    if (proxyResult.isSupported) {
      return proxyResult.result;
    }
    return shallowClone();
  }

  /**
   * Shallow copy; returns null when cloning fails.
   */
  public CashInfo shallowClone() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19754, new Class[0]);
    if (proxyResult.isSupported) {
      return (CashInfo) proxyResult.result;
    }
    CashInfo cloneObj = null;
    try {
      // Object.clone copies each field's reference, so the copy and the original share one status
      // list while the strings, being immutable, need no copying.
      cloneObj = (CashInfo) super.clone();
    } catch (Exception e) {
           // On failure the exception is only printed and cloneObj stays null, so callers of clone
           // and shallowClone must handle a null copy.
           e.printStackTrace();
    }
    return cloneObj;
  }


}
