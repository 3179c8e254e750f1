/*
 * A key and value_a string pair with value-based equality. equals and hashCode both use exactly
 * these two fields, and either may be null, so equal items hash alike. toString lists both through
 * MoreObjects.toStringHelper. The fields are public and are also exposed through getters and
 * setters.
 */
package ctrip.android.pay.business.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;
import ctrip.business.CtripBusinessBean;

import java.util.Objects;

public class KeyValueItem extends CtripBusinessBean {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * 描述：键
     */
    public String key;

    /**
     * 描述：值
     */
    public String value_a;


    /**
     * Leaves both fields null.
     */
    public KeyValueItem() {
    }

    public KeyValueItem(String key, String value_a) {
        this.key = key;
        this.value_a = value_a;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 15941, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // KeyValueItem.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final KeyValueItem other = (KeyValueItem) obj;
        // Objects.equals treats two nulls as equal, so two items built with the no-argument
        // constructor are equal.
        if (!Objects.equals(key, other.key)
                || !Objects.equals(value_a, other.value_a)) {
            return false;
        }
        return true;
    }

    /**
     * 获取键.
     *
     * @return key
     */
    public String getKey() {
        return key;
    }

    /**
     * 获取值.
     *
     * @return value_a
     */
    public String getValue_a() {
        return value_a;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15942, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Example: with both fields null the result is 31 × 1 + 0 = 31, then 31 × 31 + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + ((value_a == null) ? 0 : value_a.hashCode());
        return result;
    }

    /**
     * 设置键.
     */
    public void setKey(String key) {
        // Both fields feed hashCode, so changing them after the item is stored in a hash-based
        // collection changes its hash.
        this.key = key;
    }

    /**
     * 设置值.
     */
    public void setValue_a(String value_a) {
        this.value_a = value_a;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15943, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this).add("key", key).add("value_a", value_a).toString();
    }


}
