/*
 * Holds an order's type, trade number, amount, currency, titles, timeout and validity numbers,
 * summary flag, order text, key-value extensions and mode as a serializable bean. All twelve
 * fields feed equals, hashCode and toString. Each of those three methods first defers to the
 * Robust PatchProxy and uses its result when the proxy reports support, otherwise it runs the
 * field-by-field logic below.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class OrderInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public Integer payType;
    public String outTradeNo;
    /**
     * The amount is kept as text, so equality is textual: "10" and "10.00" count as different.
     */
    public String orderAmount;
    public String orderCurrency;
    public String orderTitle;
    public String orderSubTitle;
    public Integer submitTimeOut;
    public Integer orderValidity;
    public Boolean hasOrderSummary;
    public String payOrderInfo;
    /**
     * A list of KeyValueItem entries; its part in equality depends on List.equals, meaning the
     * same items in the same order, and on KeyValueItem's own equals.
     */
    public List<KeyValueItem> extend;
    public String payMode;

    /**
     * Assigns all twelve arguments unchanged; nothing is checked, copied or defaulted, so null
     * stays null.
     */
    public OrderInfo(Integer payType, String outTradeNo, String orderAmount, String orderCurrency, String orderTitle, String orderSubTitle, Integer submitTimeOut, Integer orderValidity, Boolean hasOrderSummary, String payOrderInfo, List<KeyValueItem> extend, String payMode) {
        this.payType = payType;
        this.outTradeNo = outTradeNo;
        this.orderAmount = orderAmount;
        this.orderCurrency = orderCurrency;
        this.orderTitle = orderTitle;
        this.orderSubTitle = orderSubTitle;
        this.submitTimeOut = submitTimeOut;
        this.orderValidity = orderValidity;
        this.hasOrderSummary = hasOrderSummary;
        this.payOrderInfo = payOrderInfo;
        this.extend = extend;
        this.payMode = payMode;
    }

    /**
     * Leaves every field null, including the Integer and Boolean ones.
     */
    public OrderInfo() {
    }

    public boolean equals(Object object) {
        ChangeQuickRedirect changeQuickRedirect = OrderInfo.changeQuickRedirect;
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19818, new Class[]{Object.class});
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        // An exact class match is required, so a subclass instance or null never equals an
        // OrderInfo.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        OrderInfo mOrderInfo = (OrderInfo) object;
        // Compares payMode before extend while hashCode folds extend before payMode; the order of
        // checks does not change the result, but both methods must keep the same set of fields.
        return Objects.equals(payType, mOrderInfo.payType)
            && Objects.equals(outTradeNo, mOrderInfo.outTradeNo)
            && Objects.equals(orderAmount, mOrderInfo.orderAmount)
            && Objects.equals(orderCurrency, mOrderInfo.orderCurrency)
            && Objects.equals(orderTitle, mOrderInfo.orderTitle)
            && Objects.equals(orderSubTitle, mOrderInfo.orderSubTitle)
            && Objects.equals(submitTimeOut, mOrderInfo.submitTimeOut)
            && Objects.equals(orderValidity, mOrderInfo.orderValidity)
            && Objects.equals(hasOrderSummary, mOrderInfo.hasOrderSummary)
            && Objects.equals(payOrderInfo, mOrderInfo.payOrderInfo)
            && Objects.equals(payMode, mOrderInfo.payMode)
            && Objects.equals(extend, mOrderInfo.extend);
    }

    public List<KeyValueItem> getExtend() {
        return extend;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public String getOrderSubTitle() {
        return orderSubTitle;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public Integer getOrderValidity() {
        return orderValidity;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getPayOrderInfo() {
        return payOrderInfo;
    }

    public Integer getPayType() {
        return payType;
    }

    public Integer getSubmitTimeOut() {
        return submitTimeOut;
    }

    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19819, new Class[0]);
        if (patchResult.isSupported) {
            return ((Integer) patchResult.result).intValue();
        }
        Integer num = payType;
        int i = 0;
        // The seed is 31 + hash(payType), and every later field gives result*31 + its hash, with 0
        // for null. For example, payType 1 with all else null gives 32 and is then multiplied by
        // 31 eleven more times, wrapping on int overflow.
        int result = (num == null ? 0 : num.hashCode()) + 31;
        String str = outTradeNo;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        str = orderAmount;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        str = this.orderCurrency;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        str = this.orderTitle;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        str = this.orderSubTitle;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        num = submitTimeOut;
        result = result * 31 + (num == null ? 0 : num.hashCode());
        num = orderValidity;
        result = result * 31 + (num == null ? 0 : num.hashCode());
        Boolean bool = hasOrderSummary;
        result = result * 31 + (bool == null ? 0 : bool.hashCode());
        str = this.payOrderInfo;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        // The list hash depends on each element's hashCode and their order, matching the
        // List.equals check in equals.
        List<KeyValueItem> list = this.extend;
        result = result * 31 + (list == null ? 0 : list.hashCode());
        // payMode goes last through i, which starts at 0, so a null mode contributes 0 like the
        // other nulls.
        str = payMode;
        if (str != null) {
            i = str.hashCode();
        }
        return result * 31 + i;
    }

    /**
     * May return null when the flag was never set; unboxing that to boolean throws
     * NullPointerException.
     */
    public Boolean isHasOrderSummary() {
        return hasOrderSummary;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list alter equals and hashCode
     * results.
     */
    public void setExtend(List<KeyValueItem> extend) {
        this.extend = extend;
    }

    public void setHasOrderSummary(Boolean hasOrderSummary) {
        this.hasOrderSummary = hasOrderSummary;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public void setOrderSubTitle(String orderSubTitle) {
        this.orderSubTitle = orderSubTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setOrderValidity(Integer orderValidity) {
        this.orderValidity = orderValidity;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public void setPayOrderInfo(String payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setSubmitTimeOut(Integer submitTimeOut) {
        this.submitTimeOut = submitTimeOut;
    }

    public String toString() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19820, new Class[0]);
        // The text lists every field in declaration order, including extend.
        return patchResult.isSupported ? (String) patchResult.result : MoreObjects.toStringHelper(this)
            .add("payType", payType)
            .add("outTradeNo", outTradeNo)
            .add("orderAmount", orderAmount)
            .add("orderCurrency", orderCurrency)
            .add("orderTitle", orderTitle)
            .add("orderSubTitle", orderSubTitle)
            .add("submitTimeOut", submitTimeOut)
            .add("orderValidity", orderValidity)
            .add("hasOrderSummary", hasOrderSummary)
            .add("payOrderInfo", payOrderInfo)
            .add("extend", extend)
            .add("payMode", payMode)
            .toString();
    }
}
