/*
 * Pairs an Integer guide type with a CalculateAmountFullWalletGuide, forming the top of a chain
 * that continues into CalculateAmountFullWalletGuideBody. equals and hashCode here delegate to the
 * nested guide, which in turn delegates to its body and button list, so comparing two of these
 * compares the whole tree. Nothing in the class ties the type value to whether the guide is
 * present; either may be set or left null on its own.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class CalculateAmountGuideInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed at 1, so serialized instances keep matching this class only while its field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null. Objects.equals still treats two equal values as equal even when
     * they are distinct Integer objects.
     */
    public Integer calculateAmountGuideType;

    public CalculateAmountFullWalletGuide calculateAmountFullWalletGuide;

    /**
     * Either argument may be null; the constructor accepts any combination without checks.
     */
    public CalculateAmountGuideInfo(Integer calculateAmountGuideType, CalculateAmountFullWalletGuide calculateAmountFullWalletGuide) {
        super();
        this.calculateAmountGuideType = calculateAmountGuideType;
        this.calculateAmountFullWalletGuide = calculateAmountFullWalletGuide;
    }

    public CalculateAmountGuideInfo() {
        super();
    }

    /**
     * 逐字段比较，全部相同时返回true
     *
     * @param o 比较对象
     * @return 比较结果
     */
    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19724, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            // When the proxy handles the call, its boxed Boolean is returned and the type and
            // guide are not compared.
            return (Boolean) proxyResult.result;
        }
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }

        CalculateAmountGuideInfo that = (CalculateAmountGuideInfo) o;
        // True only when both the type and the entire nested guide tree match, with null matching
        // null at each level.
        return !(!Objects.equals(calculateAmountGuideType, that.calculateAmountGuideType) ||
                !Objects.equals(calculateAmountFullWalletGuide, that.calculateAmountFullWalletGuide));
    }

    public CalculateAmountFullWalletGuide getCalculateAmountFullWalletGuide() {
        return calculateAmountFullWalletGuide;
    }

    public Integer getCalculateAmountGuideType() {
        return calculateAmountGuideType;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19725, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        // Example: a type of 1 with no guide gives 31*(31*1+1)+0 = 992, while both null gives 961.
        result = prime * result + ((calculateAmountGuideType == null) ? 0 : calculateAmountGuideType.hashCode());
        result = prime * result + ((calculateAmountFullWalletGuide == null) ? 0 : calculateAmountFullWalletGuide.hashCode());
        return result;
    }

    public void setCalculateAmountFullWalletGuide(CalculateAmountFullWalletGuide calculateAmountFullWalletGuide) {
        this.calculateAmountFullWalletGuide = calculateAmountFullWalletGuide;
    }

    public void setCalculateAmountGuideType(Integer calculateAmountGuideType) {
        this.calculateAmountGuideType = calculateAmountGuideType;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19726, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Nested guide content appears through its own toString, which reaches down into the body
        // fields.
        return MoreObjects.toStringHelper(this)
                .add("calculateAmountGuideType", calculateAmountGuideType)
                .add("calculateAmountFullWalletGuide", calculateAmountFullWalletGuide)
                .toString();
    }
}
