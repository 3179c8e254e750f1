/*
 * Pairs an outTradeNo string with an orderValidity Integer as one serializable value, which
 * NewPaymentListSearchResponse holds as its orderInfo. The constructor and setters store values as
 * given, and either field may stay null. equals, hashCode and toString defer to the Robust patch
 * proxy when one is installed. Otherwise they compare, hash and print just these two fields in a
 * fixed order.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class NewOrderInfo implements Serializable {
    // Robust hot-patch hook; when a patch is installed, methods delegate to it
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String outTradeNo;
    /**
     * A boxed Integer, so an absent value stays null and is kept distinct from 0 in equals and
     * hashCode.
     */
    public Integer orderValidity;

    public NewOrderInfo(String outTradeNo, Integer orderValidity) {
        super();
        this.outTradeNo = outTradeNo;
        this.orderValidity = orderValidity;
    }

    public NewOrderInfo() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        // When a patch is installed and supported, its Boolean result is returned and none of the
        // checks below run.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14699,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            NewOrderInfo other = (NewOrderInfo) obj;
            // Objects.equals compares the Integer values, not their identity, so two separately
            // boxed 300 values match; both fields must match for true.
            return (!Objects.equals(this.outTradeNo, other.outTradeNo))
                    || (!Objects.equals(this.orderValidity, other.orderValidity)) ? false : true;
        }
    }

    public Integer getOrderValidity() {
        return this.orderValidity;
    }

    public String getOutTradeNo() {
        return this.outTradeNo;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14700, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            // Integer.hashCode is the value itself. Worked example: outTradeNo null and
            // orderValidity 30 give 31*(31+0)+30 = 991.
            int result = 31 * (31 + (this.outTradeNo == null ? 0 : this.outTradeNo.hashCode()))
                    + (this.orderValidity == null ? 0 : this.orderValidity.hashCode());
            return result;
        }
    }

    public void setOrderValidity(Integer orderValidity) {
        this.orderValidity = orderValidity;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14701, new Class[0]);
        // Prints outTradeNo first, then orderValidity, when no patch handles the call.
        return proxyResult.isSupported
                ? (String) proxyResult.result
                : MoreObjects.toStringHelper(this).add("outTradeNo", this.outTradeNo).add("orderValidity", this.orderValidity)
                        .toString();
    }
}
