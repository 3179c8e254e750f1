/*
 * Holds one rule as plain values: a type, a key, an instantRule string, a rule string and optional
 * minimum and maximum lengths. Nothing here applies the rule or checks its values; the class only
 * stores them, compares them, hashes them and prints them. Each of those three methods first
 * defers to PatchProxy.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class ValidationRule implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The class is Serializable, so keeping this at 1 keeps instances serialized earlier readable.
     */
    private static final long serialVersionUID = 0x1L;

    public String type;

    public String key;

    public String instantRule;

    public String rule;

    /**
     * Boxed, so null stands for no value. Nothing checks the two lengths against each other, and a
     * negative minLength or a minLength above maxLength is stored as given.
     */
    public Integer minLength;

    public Integer maxLength;

    public ValidationRule(String type,
                          String key,
                          String instantRule,
                          String rule,
                          Integer minLength,
                          Integer maxLength) {
        this.type = type;
        this.key = key;
        this.instantRule = instantRule;
        this.rule = rule;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public ValidationRule() {
    }

    @Override
    public boolean equals(Object o) {
        // A supported PatchProxy result is returned in place of the comparison below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19960,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        ValidationRule other = (ValidationRule) o;
        // The lengths compare by value through Integer.equals, not by reference, so two separately
        // boxed 200s are equal; null matches only null.
        if (Objects.equals(type, other.type)
                && Objects.equals(key, other.key)
                && Objects.equals(instantRule, other.instantRule)
                && Objects.equals(rule, other.rule)
                && Objects.equals(minLength, other.minLength)
                && Objects.equals(maxLength, other.maxLength)) {
            return true;
        }
        return false;
    }

    public String getInstantRule() {
        return instantRule;
    }

    public String getKey() {
        return key;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public String getRule() {
        return rule;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19961,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Each step is result = 31 * result + hash, with 0 for null, and an Integer hashes to its
        // own value. Example: only minLength = 6 set: 31, 961, 29791, 923521, then 923521*31+6 =
        // 28629157, then times 31 for the null maxLength = 887503867.
        final int prime = 0x1f;
        int result = 0x1;
        result = prime * result + ((type == null) ? 0x0 : type.hashCode());
        result = prime * result + ((key == null) ? 0x0 : key.hashCode());
        result = prime * result + ((instantRule == null) ? 0x0 : instantRule.hashCode());
        result = prime * result + ((rule == null) ? 0x0 : rule.hashCode());
        result = prime * result + ((minLength == null) ? 0x0 : minLength.hashCode());
        result = prime * result + ((maxLength == null) ? 0x0 : maxLength.hashCode());
        return result;
    }

    public void setInstantRule(String instantRule) {
        this.instantRule = instantRule;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19962,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints all six values under their own names in declaration order.
        return MoreObjects.toStringHelper(this)
                .add("type", type)
                .add("key", key)
                .add("instantRule", instantRule)
                .add("rule", rule)
                .add("minLength", minLength)
                .add("maxLength", maxLength)
                .toString();
    }
}
