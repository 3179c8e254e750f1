/*
 * Holds a serializable pair of a nullable integer item type and a text value. Its equals, hashCode
 * and toString are value-based, and each first returns a PatchProxy replacement result when the
 * proxy reports one.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class BasicItemSetting implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    public Integer itemType;
    public String itemValue;

    public BasicItemSetting(Integer itemType, String itemValue) {
        this.itemType = itemType;
        this.itemValue = itemValue;
    }

    public BasicItemSetting() {
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19697, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The null check plus exact-class test keep equals symmetric: subclass instances are never
        // equal, and there is no identity shortcut.
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        BasicItemSetting other = (BasicItemSetting) o;
        // Objects.equals counts two nulls as equal, so two instances left empty by the no-argument
        // constructor are equal.
        if (!Objects.equals(this.itemType, other.itemType) || !Objects.equals(this.itemValue, other.itemValue)) {
            return false;
        }
        return true;
    }

    public Integer getItemType() {
        return this.itemType;
    }

    public String getItemValue() {
        return this.itemValue;
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19698, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Uses the usual scheme that starts at 1 and applies hash = 31 * hash + fieldHash per
        // field: itemType 2 with itemValue null gives 31 * (31 + 2) + 0 = 1023, and both null give
        // 961.
        return (31 * (31 + (this.itemType == null ? 0 : this.itemType.hashCode()))) + (this.itemValue == null ? 0 : this.itemValue.hashCode());
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19699, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return MoreObjects.toStringHelper(this).add("itemType", this.itemType).add("itemValue", this.itemValue).toString();
    }
}
