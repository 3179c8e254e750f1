/*
 * Holds three values, a signature string, a numeric type and a reference string, as a serializable
 * value object with value-based equality. It is filled either by the three-argument constructor or
 * by the empty constructor plus setters, and since the fields are public nothing keeps them
 * consistent. Each of equals, hashCode and toString first asks PatchProxy and, when it reports the
 * call as supported, returns that result and skips its own body. Otherwise the three fields alone
 * decide the outcome, always in the order sig, type, referenceno.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * @Description 第三方签名回调参数
 */
public class ThirdPayPackage implements Serializable {
    /**
     * Static and shared by every instance; each PatchProxy.proxy call in this class passes it, and
     * this class never assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * 第三方签名回调参数
     */
    public String sig;
    /**
     * 第三方类型
     */
    public Integer type;
    /**
     * 申请第三方支付参数参考号
     */
    public String referenceno;

    /**
     * Arguments are stored as given, nulls included; sig and referenceno are both String, so
     * passing them in swapped order still compiles.
     */
    public ThirdPayPackage(String sig,
                           Integer type,
                           String referenceno) {
        this.sig = sig;
        this.type = type;
        this.referenceno = referenceno;
    }

    public ThirdPayPackage() {
    }

    /**
     * Get 第三方签名回调参数
     *
     * @return sig
     */
    public String getSig() {
        return sig;
    }

    /**
     * Set 第三方签名回调参数
     */
    public void setSig(String sig) {
        this.sig = sig;
    }

    /**
     * Get 第三方类型
     *
     * @return type
     */
    public Integer getType() {
        return type;
    }

    /**
     * Set 第三方类型
     */
    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Get 申请第三方支付参数参考号
     *
     * @return referenceno
     */
    public String getReferenceno() {
        return referenceno;
    }

    /**
     * Set 申请第三方支付参数参考号
     */
    public void setReferenceno(String referenceno) {
        this.referenceno = referenceno;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19939, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }

        // Exact class comparison, so an instance of a subclass is never equal to a plain instance
        // even when all three fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }


        ThirdPayPackage that = (ThirdPayPackage) obj;

        // Objects.equals counts two nulls as equal, so two instances made with the empty
        // constructor are equal to each other.
        if (!Objects.equals(sig, that.sig)
             ||!Objects.equals(type, that.type)
             ||!Objects.equals(referenceno, that.referenceno)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19940, new Class[]{});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        // Starts at 1, and each field multiplies by 31 and adds its hash, with 0 for null:
        // all-null fields give 31, then 961, then 29791, while type 2 with both strings null gives
        // 31, then 963, then 29853.
        result = prime * result + (sig == null ? 0 : sig.hashCode());
        result = prime * result + (type == null ? 0 : type.hashCode());
        result = prime * result + (referenceno == null ? 0 : referenceno.hashCode());
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19941, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
            .add("sig", sig)
            .add("type", type)
            .add("referenceno", referenceno)
            .toString();
    }
}
