/*
 * Groups a list of display payways, two Boolean flags and a FinanceExtendDisplay into a
 * serializable bean. Its equals, hashCode and toString all cover these four fields. Each of those
 * methods first lets the Robust PatchProxy supply the result and only falls back to the field
 * logic when the proxy does not report support.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.DisplayPayway;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class OwnPayDisplayInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public List<DisplayPayway> displayPayways;
    public Boolean showLittleRedDot;
    public Boolean showWalletUseReminder;
    /**
     * Compared and hashed through FinanceExtendDisplay's own equals and hashCode.
     */
    public FinanceExtendDisplay financeExtendDisplay;

    /**
     * Keeps the payway list and the finance object by reference, with nulls allowed.
     */
    public OwnPayDisplayInfo(List<DisplayPayway> displayPayways, Boolean showLittleRedDot, Boolean showWalletUseReminder, FinanceExtendDisplay financeExtendDisplay) {
        this.displayPayways = displayPayways;
        this.showLittleRedDot = showLittleRedDot;
        this.showWalletUseReminder = showWalletUseReminder;
        this.financeExtendDisplay = financeExtendDisplay;
    }

    public OwnPayDisplayInfo() {
    }

    public boolean equals(Object object) {
        ChangeQuickRedirect changeQuickRedirect = OwnPayDisplayInfo.changeQuickRedirect;
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19821, new Class[]{Object.class});
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        // Requires the exact same class; null and subclass instances are never equal.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        OwnPayDisplayInfo mOwnPayDisplayInfo = (OwnPayDisplayInfo) object;
        // The comparison order differs from the hashCode order, which is harmless because the same
        // four fields are used in both. The payway list counts as equal only with the same
        // elements in the same order.
        return Objects.equals(displayPayways, mOwnPayDisplayInfo.displayPayways)
            && Objects.equals(showLittleRedDot, mOwnPayDisplayInfo.showLittleRedDot)
            && Objects.equals(financeExtendDisplay, mOwnPayDisplayInfo.financeExtendDisplay)
            && Objects.equals(showWalletUseReminder, mOwnPayDisplayInfo.showWalletUseReminder);
    }

    public List<DisplayPayway> getDisplayPayways() {
        return displayPayways;
    }

    public FinanceExtendDisplay getFinanceExtendDisplay() {
        return financeExtendDisplay;
    }

    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19822, new Class[0]);
        if (patchResult.isSupported) {
            return ((Integer) patchResult.result).intValue();
        }
        List<DisplayPayway> list = displayPayways;
        // The seed is 31 + the list hash, with 0 for null. With only showLittleRedDot set to true
        // (Boolean hash 1231), the steps are 31, then 31*31+1231 = 2192, then 67952, then 2106512.
        int result = (list == null ? 0 : list.hashCode()) + 31;
        Boolean bool = showLittleRedDot;
        result = result * 31 + (bool == null ? 0 : bool.hashCode());
        bool = showWalletUseReminder;
        result = result * 31 + (bool == null ? 0 : bool.hashCode());
        FinanceExtendDisplay financeExtendDisplay = this.financeExtendDisplay;
        return result * 31 + (financeExtendDisplay == null ? 0 : financeExtendDisplay.hashCode());
    }

    /**
     * May return null; a caller that unboxes it to boolean without checking gets
     * NullPointerException.
     */
    public Boolean isShowLittleRedDot() {
        return showLittleRedDot;
    }

    public Boolean isShowWalletUseReminder() {
        return showWalletUseReminder;
    }

    /**
     * Stores the caller's list itself, so later edits to that list shift equals and hashCode.
     */
    public void setDisplayPayways(List<DisplayPayway> displayPayways) {
        this.displayPayways = displayPayways;
    }

    public void setFinanceExtendDisplay(FinanceExtendDisplay financeExtendDisplay) {
        this.financeExtendDisplay = financeExtendDisplay;
    }

    public void setShowLittleRedDot(Boolean showLittleRedDot) {
        this.showLittleRedDot = showLittleRedDot;
    }

    public void setShowWalletUseReminder(Boolean showWalletUseReminder) {
        this.showWalletUseReminder = showWalletUseReminder;
    }

    public String toString() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19823, new Class[0]);
        // The text lists all four fields, matching the set used by equals.
        return patchResult.isSupported ? (String) patchResult.result : MoreObjects.toStringHelper(this)
            .add("displayPayways", displayPayways)
            .add("showLittleRedDot", showLittleRedDot)
            .add("showWalletUseReminder", showWalletUseReminder)
            .add("financeExtendDisplay", financeExtendDisplay)
            .toString();
    }
}
