/*
 * Describes a button by its text, its type and a default flag, with equality, hashing and toString
 * over all three fields. Each of these methods first lets the Robust PatchProxy return a patched
 * result.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class GuideButtonInfo implements Serializable {

    public static transient ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String text;

    public String type;

    public Boolean isDefault;

    public GuideButtonInfo(String text, String type, Boolean isDefault){
        this.text = text;
        this.type = type;
        this.isDefault = isDefault;
    }

    /**
     * Only this constructor sets isDefault to false. The three-argument constructor stores
     * whatever it is given, including null.
     */
    public GuideButtonInfo() {
        this.isDefault = Boolean.valueOf(false);
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19802, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (obj == null) {
            return false;
        } else {
            if (getClass() != obj.getClass()) {
                return false;
            }
            GuideButtonInfo guideButtonInfo = (GuideButtonInfo) obj;
            // A null isDefault does not equal false. So an instance built with null differs from a
            // default-constructed one with the same text and type.
            if (!Objects.equals(this.text, guideButtonInfo.text) || !Objects.equals(this.type, guideButtonInfo.type) || !Objects.equals(this.isDefault, guideButtonInfo.isDefault)) {
                return false;
            }
            return true;
        }
    }

    public String getText() {
        return this.text;
    }

    public String getType() {
        return this.type;
    }

    public int hashCode() {
        int i;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19803, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Follows the Objects.hash pattern. With text and type null and isDefault false, this line
        // gives 961. The final step gives 961*31 = 29791 plus Boolean.FALSE's hash of 1237, which
        // is 31028.
        int hashCode = (((this.text == null ? 0 : this.text.hashCode()) + 31) * 31) + (this.type == null ? 0 : this.type.hashCode());
        if (this.isDefault != null) {
            i = this.isDefault.hashCode();
        } else {
            i = 0;
        }
        return (hashCode * 31) + i;
    }

    /**
     * Returns the boxed value. Callers that unbox it must handle the null that the three-argument
     * constructor or the setter can store.
     */
    public Boolean isIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(Boolean bool) {
        this.isDefault = bool;
    }

    public void setText(String str) {
        this.text = str;
    }

    public void setType(String str) {
        this.type = str;
    }

    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19804, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Lists isDefault before type, unlike the field order. This affects only the text, not
        // equality.
        return MoreObjects.toStringHelper(this).add("text", this.text).add("isDefault", this.isDefault).add("type", this.type).toString();
    }
}
