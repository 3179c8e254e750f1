/*
 * A serializable holder for a name, an Integer id type and an id number, set through the
 * constructor, the public fields or the setters, with no checks on any value. The equals, hashCode
 * and toString methods defer to a Robust patch through PatchProxy when one is active, and
 * otherwise all cover these same three fields.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class AuthenticationUserInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This pins the serialization version id so it is not computed from the class shape; changing
     * the fields does not change it on its own.
     */
    private static final long serialVersionUID = 1L;

    /** 姓名 */
    public String name;

    /** 身份证件类型*/
    public Integer idType;

    /** 证件号码*/
    public String idNum;

    public AuthenticationUserInfo() {
    }

    /**
     * Values are stored unchanged, and idType may be null because it is a boxed Integer.
     */
    public AuthenticationUserInfo(String name, Integer idType, String idNum) {
        this.name = name;
        this.idType = idType;
        this.idNum = idNum;
    }

    @Override
    public boolean equals(Object obj) {
        // An active patch answers equals here, before the null and class checks.
        PatchProxyResult wrapperProxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19691, new Class[]{Object.class});
        if (wrapperProxy.isSupported) {
            return (boolean) wrapperProxy.result;
        }
        if (obj == null) {
            return false;
        }

        // An exact class check, so subclasses never compare equal to this type.
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        AuthenticationUserInfo other = (AuthenticationUserInfo) obj;
        // True only when name, idType and idNum all match, where two nulls count as equal and
        // idType is compared by value.
        return !(!Objects.equals(this.name, other.name) || !Objects.equals(this.idType, other.idType) || !Objects.equals(this.idNum,
                other.idNum));
    }

    public String getIdNum() {
        return this.idNum;
    }

    public Integer getIdType() {
        return this.idType;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        PatchProxyResult wrapperProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19692, new Class[0]);
        if (wrapperProxy.isSupported) {
            return (int) wrapperProxy.result;
        }
        // With all three fields null the fold gives 31^3 = 29791; each non-null field's own hash
        // replaces the 0 at its step.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = prime * result + ((this.idType == null) ? 0 : this.idType.hashCode());
        result = prime * result + ((this.idNum == null) ? 0 : this.idNum.hashCode());
        return result;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setIdType(Integer idType) {
        this.idType = idType;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        PatchProxyResult wrapperProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19693, new Class[0]);
        if (wrapperProxy.isSupported) {
            return (String) wrapperProxy.result;
        }
        // Prints all three fields, idNum included, in declaration order.
        return MoreObjects.toStringHelper(this).add("name", this.name).add("idType", this.idType).add("idNum",
            this.idNum).toString();
    }
}
