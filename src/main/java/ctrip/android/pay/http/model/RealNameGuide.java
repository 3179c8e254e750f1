/*
 * Holds the four values of a real-name guide in a serializable bean with public fields plus
 * matching getters and setters, and gives it value equality over all four fields. The equals,
 * hashCode and toString methods each first ask PatchProxy for a result through the shared
 * changeQuickRedirect field, and return that result when isSupported is set. Only otherwise does
 * their own body run. equals and hashCode cover the same four fields, so equal instances always
 * hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * 实名引导 Model
 */
public class RealNameGuide implements Serializable {
    /**
     * Static, so one value is shared by every instance and passed to each PatchProxy.proxy call
     * below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed at 1 so the serialization version id does not shift automatically when the class
     * changes.
     */
    private static final long serialVersionUID = 1L;

    public Integer realNameType;
    public String  realNameGuideInterval;
    public String  realNameUserId;
    public String  nativeWechatUrl;

    public RealNameGuide() {
    }

    public RealNameGuide(Integer realNameType, String realNameGuideInterval, String realNameUserId, String nativeWechatUrl) {
        this.realNameType = realNameType;
        this.realNameGuideInterval = realNameGuideInterval;
        this.realNameUserId = realNameUserId;
        this.nativeWechatUrl = nativeWechatUrl;
    }


    @Override
    public boolean equals(Object o) {
        // Passes the argument and its type along with a constant that differs for each method;
        // when the result is supported, its value replaces the comparison below.
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19883, new Class[]{Object.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        if (o == null)
            return false;
        // Requires an exact class match, so an instance of a subclass never equals a
        // RealNameGuide, and the reverse holds too.
        if (getClass() != o.getClass())
            return false;
        RealNameGuide other = (RealNameGuide) o;
        // Objects.equals treats two nulls as equal, so fields left unset on both sides still
        // match; the first differing field ends the check.
        if (!Objects.equals(this.realNameType, other.realNameType))
            return false;
        if (!Objects.equals(this.realNameGuideInterval, other.realNameGuideInterval))
            return false;
        if (!Objects.equals(this.realNameUserId, other.realNameUserId))
            return false;
        if (!Objects.equals(this.nativeWechatUrl, other.nativeWechatUrl))
            return false;
        return true;
    }

    public String getNativeWechatUrl() {
        return nativeWechatUrl;
    }

    public String getRealNameGuideInterval() {
        return realNameGuideInterval;
    }

    public Integer getRealNameType() {
        return realNameType;
    }

    public String getRealNameUserId() {
        return realNameUserId;
    }


    @Override
    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19884, new Class[0]);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // Example: realNameType 2 with the rest null gives 1, 33, 1023, 31713, 983103; all four
        // null gives 31^4 = 923521.
        int result = 1;
        result = 31 * result + ((this.realNameType == null) ? 0 : this.realNameType.hashCode());
        result = 31 * result + ((this.realNameGuideInterval == null) ? 0 : this.realNameGuideInterval.hashCode());
        result = 31 * result + ((this.realNameUserId == null) ? 0 : this.realNameUserId.hashCode());
        result = 31 * result + ((this.nativeWechatUrl == null) ? 0 : this.nativeWechatUrl.hashCode());
        return result;
    }

    public void setNativeWechatUrl(String nativeWechatUrl) {
        this.nativeWechatUrl = nativeWechatUrl;
    }

    public void setRealNameGuideInterval(String realNameGuideInterval) {
        this.realNameGuideInterval = realNameGuideInterval;
    }

    public void setRealNameType(Integer realNameType) {
        this.realNameType = realNameType;
    }

    public void setRealNameUserId(String realNameUserId) {
        this.realNameUserId = realNameUserId;
    }

    @Override
    public String toString() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19885, new Class[0]);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return MoreObjects.toStringHelper(this).add("realNameType", realNameType).add("realNameGuideInterval", realNameGuideInterval).add("realNameUserId", realNameUserId).add("nativeWechatUrl", nativeWechatUrl).toString();
    }
}
