/*
 * Holds one string key and one string value, read either through the public fields or through the
 * getter and setter pairs. Equality, hashing and toString all use both strings.
 */
package ctrip.android.pay.foundation.http.model;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * A key and value pair of the pay gateway responses (extend info, tips, display settings,
 * card bin messages).
 */
public class KeyValueItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String key;
    public String value;

    /**
     * Leaves both key and value null until they are set.
     */
    public KeyValueItem() {
    }

    public KeyValueItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass check keeps subclasses unequal. Both fields may be null: ("a", null) equals
        // ("a", null) because Objects.equals treats two nulls as equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        KeyValueItem other = (KeyValueItem) obj;
        return Objects.equals(key, other.key) && Objects.equals(value, other.value);
    }

    /**
     * Uses the same two fields as equals, so two ("a", "1") items are equal and also hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("key", key).add("value", value).toString();
    }
}
