/*
 * Pairs an amount's name with its value, both strings, and defines equality, hashing and toString
 * over that pair. Each of these methods first goes through the Robust PatchProxy in case a patch
 * supplies the result.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class GuideAmountInfo implements Serializable {

    public static transient ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String amountName;

    public String amountValue;

    /**
     * Either argument may be null. The no-argument constructor leaves both fields null.
     */
    public GuideAmountInfo(String amountName, String amountValue){
        this.amountName = amountName;
        this.amountValue = amountValue;
    }

    public GuideAmountInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19799, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (obj == null) {
            return false;
        } else {
            if (getClass() != obj.getClass()) {
                return false;
            }
            GuideAmountInfo guideAmountInfo = (GuideAmountInfo) obj;
            // The name is compared first, and the value only when the names match. Objects.equals
            // makes two nulls equal.
            if (Objects.equals(this.amountName, guideAmountInfo.amountName)) {
                // The value is compared as text, so "10" and "10.0" count as different amounts
                // here.
                return Objects.equals(this.amountValue, guideAmountInfo.amountValue);
            }
            return false;
        }
    }

    public String getAmountName() {
        return this.amountName;
    }

    public String getAmountValue() {
        return this.amountValue;
    }

    public int hashCode() {
        int i = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19800, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Matches Objects.hash(amountName, amountValue). With both fields null, (0+31)*31 gives
        // 961, plus 0, so the result is 961.
        int hashCode = ((this.amountName == null ? 0 : this.amountName.hashCode()) + 31) * 31;
        // i starts at 0, so a null value adds nothing to the hash.
        if (this.amountValue != null) {
            i = this.amountValue.hashCode();
        }
        return hashCode + i;
    }

    public void setAmountName(String str) {
        this.amountName = str;
    }

    public void setAmountValue(String str) {
        this.amountValue = str;
    }

    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19801, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return MoreObjects.toStringHelper(this).add("amountName", this.amountName).add("amountValue", this.amountValue).toString();
    }
}
