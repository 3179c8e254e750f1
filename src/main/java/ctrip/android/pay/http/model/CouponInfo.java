/*
 * Describes one coupon: its activity type, name and code, face value, coupon number, usage-rule
 * text, a start and end time held as Calendar objects, and an Integer status. It is a serializable
 * value object with public fields and plain getters and setters. Unlike some of the other models
 * here, it is not Cloneable and has no copy method. toString, hashCode and equals each first offer
 * the call to Robust's PatchProxy and return the patch result when it is supported. Otherwise the
 * local body runs over all nine fields, so the local equals and hashCode agree.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

/**
 * Coupon info
 */
public class CouponInfo implements Serializable {
  /**
   * Static, so one value is shared by all instances and is not serialized; it is passed to every
   * PatchProxy.proxy call below.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final long serialVersionUID = 1L;

  
   /**
   *  String	优惠券关联类型
   */
  public String activityType;
  
   /**
   *  String	优惠券关联名称
   */
  public String activityName;
  
   /**
   *  String	优惠券关联CODE
   */
  public String activityCode;
  
   /**
   *  String	券面值
   */
  public String value;
  
   /**
   *  String	优惠券拼接码
   */
  public String couponNo;
  
   /**
   *  String	使用规则tip
   */
  public String useRuleTips;
  
   /**
   *  Calendar	开始时间
   */
  public Calendar startTime;
  
   /**
   *  Calendar	结束时间
   */
  public Calendar endTime;
  
   /**
   *  Integer	优惠券状态
   */
  public Integer status;

    /**
     * the default constructed of CouponInfo
     *
     *
     * @param  activityType	优惠券关联类型
     * @param  activityName	优惠券关联名称
     * @param  activityCode	优惠券关联CODE
     * @param  value	券面值
     * @param  couponNo	优惠券拼接码
     * @param  useRuleTips	使用规则tip
     * @param  startTime	开始时间
     * @param  endTime	结束时间
     * @param  status	优惠券状态
     *
     *
     *
     **/
  public CouponInfo(String activityType, String activityName, String activityCode, String value, String couponNo, String useRuleTips, Calendar startTime, Calendar endTime, Integer status) {
        // No validation: any argument may be null, and nothing checks that startTime comes before
        // endTime.
        this.activityType = activityType;
        this.activityName = activityName;
        this.activityCode = activityCode;
        this.value = value;
        this.couponNo = couponNo;
        this.useRuleTips = useRuleTips;
        // Both Calendar objects are kept by reference, so mutating them later changes this
        // coupon's hash and equality; a coupon used as a hash key should not have its times
        // changed in place.
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

    /**
     * the default constructed of CouponInfo
     *
     *
     **/
    public CouponInfo() {
    }
    /**
     *
     * @return activityType
     */
    public String getActivityType() {
        return activityType;
    }

    /**
     *
     * @param  activityType	优惠券关联类型
     */
    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }
    /**
     *
     * @return activityName
     */
    public String getActivityName() {
        return activityName;
    }

    /**
     *
     * @param  activityName	优惠券关联名称
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
    /**
     *
     * @return activityCode
     */
    public String getActivityCode() {
        return activityCode;
    }

    /**
     *
     * @param  activityCode	优惠券关联CODE
     */
    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }
    /**
     *
     * @return value
     */
    public String getValue() {
        return value;
    }

    /**
     *
     * @param  value	券面值
     */
    public void setValue(String value) {
        this.value = value;
    }
    /**
     *
     * @return couponNo
     */
    public String getCouponNo() {
        return couponNo;
    }

    /**
     *
     * @param  couponNo	优惠券拼接码
     */
    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }
    /**
     *
     * @return useRuleTips
     */
    public String getUseRuleTips() {
        return useRuleTips;
    }

    /**
     *
     * @param  useRuleTips	使用规则tip
     */
    public void setUseRuleTips(String useRuleTips) {
        this.useRuleTips = useRuleTips;
    }
    /**
     *
     * @return startTime
     */
    public Calendar getStartTime() {
        return startTime;
    }

    /**
     *
     * @param  startTime	开始时间
     */
    public void setStartTime(Calendar startTime) {
        // Stores the given Calendar itself, so the caller and this coupon share one mutable
        // object.
        this.startTime = startTime;
    }
    /**
     *
     * @return endTime
     */
    public Calendar getEndTime() {
        return endTime;
    }

    /**
     *
     * @param  endTime	结束时间
     */
    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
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
     * @param  status	优惠券状态
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

  @Override
  public String toString() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19758, new Class[0]);
    // A supported proxy result replaces the whole local body; only an unsupported result falls
    // through to the field list below.
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    // Adds all nine fields in declaration order; a new field has to be added here by hand to be
    // printed.
    return MoreObjects.toStringHelper(this)
      .add("activityType", activityType)
      .add("activityName", activityName)
      .add("activityCode", activityCode)
      .add("value", value)
      .add("couponNo", couponNo)
      .add("useRuleTips", useRuleTips)
      .add("startTime", startTime)
      .add("endTime", endTime)
      .add("status", status)
      .toString();
  }

  @Override
  public int hashCode() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19757, new Class[0]);
    if (proxyResult.isSupported) {
      return (Integer) proxyResult.result;
    }
    // Folds the fields with multiplier 31, starting at 1 and using 0 for null; with nine fields,
    // int arithmetic wraps on overflow, so negative hashes are normal and expected.
    final int prime = 31;
    int result = 1;

    result = prime * result + ((this.activityType == null) ? 0 : this.activityType.hashCode());
    result = prime * result + ((this.activityName == null) ? 0 : this.activityName.hashCode());
    result = prime * result + ((this.activityCode == null) ? 0 : this.activityCode.hashCode());
    // value is text, so "5" and "5.00" hash and compare as different coupons even if they mean the
    // same amount.
    result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
    result = prime * result + ((this.couponNo == null) ? 0 : this.couponNo.hashCode());
    result = prime * result + ((this.useRuleTips == null) ? 0 : this.useRuleTips.hashCode());
    // Calendar.hashCode mixes in the calendar's settings, such as its time zone, as well as the
    // instant it holds.
    result = prime * result + ((this.startTime == null) ? 0 : this.startTime.hashCode());
    result = prime * result + ((this.endTime == null) ? 0 : this.endTime.hashCode());
    // Integer hashes to its own value, so a status of 3 adds 3 at this last step.
    result = prime * result + ((this.status == null) ? 0 : this.status.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object object) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19756, new Class[]{Object.class});
      if (proxyResult.isSupported) {
        return (Boolean) proxyResult.result;
      }
    // A null argument is never equal, and this check also keeps the getClass call below from
    // throwing.
    if (object == null) {
      return false;
    }
    // Requires the exact same runtime class, so a subclass instance never equals a CouponInfo even
    // with identical fields.
    if (getClass() != object.getClass()) {
      return false;
    }
    CouponInfo other = (CouponInfo) object;
    // Objects.equals treats two nulls as equal, in step with the null-as-0 rule in hashCode.
    if (!Objects.equals(this.activityType, other.activityType)) return false;
    if (!Objects.equals(this.activityName, other.activityName)) return false;
    if (!Objects.equals(this.activityCode, other.activityCode)) return false;
    if (!Objects.equals(this.value, other.value)) return false;
    if (!Objects.equals(this.couponNo, other.couponNo)) return false;
    if (!Objects.equals(this.useRuleTips, other.useRuleTips)) return false;
    // Calendar.equals needs the same time value under the same calendar parameters, so the same
    // instant held in two different time zones compares unequal.
    if (!Objects.equals(this.startTime, other.startTime)) return false;
    if (!Objects.equals(this.endTime, other.endTime)) return false;
    // Objects.equals compares Integer values, not references, so two separately boxed statuses of
    // 1000 still match.
    if (!Objects.equals(this.status, other.status)) return false;
    return true;
  }


}
