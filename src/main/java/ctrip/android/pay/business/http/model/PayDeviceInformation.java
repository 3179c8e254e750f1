/*
 * Holds six string fields describing a device, devguid, devmod, wifimac, imei, vendorid and
 * keyguid, as one serializable value. The six-argument constructor and the setters store values as
 * given, and any field may be null. equals and hashCode walk all six fields in that same order.
 * toString prints each of them under its own name. Each of the three methods first lets the Robust
 * patch proxy take the call, and uses the field logic only when no patch supports it.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class PayDeviceInformation implements Serializable {
    // Robust hot-patch hook; when a patch is installed, methods delegate to it
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * Every field is a plain String with no validation, so any value, including null, is kept as
     * given.
     */
    public String devguid;
    public String devmod;
    public String wifimac;
    public String imei;
    public String vendorid;
    public String keyguid;

    /**
     * All six parameters are Strings, so passing arguments in the wrong order compiles without
     * error and silently fills the wrong fields.
     */
    public PayDeviceInformation(String devguid, String devmod, String wifimac, String imei,
            String vendorid, String keyguid) {
        super();
        this.devguid = devguid;
        this.devmod = devmod;
        this.wifimac = wifimac;
        this.imei = imei;
        this.vendorid = vendorid;
        this.keyguid = keyguid;
    }

    public PayDeviceInformation() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        // When an installed patch supports this call, its Boolean result is returned and the field
        // checks are skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14708,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            PayDeviceInformation other = (PayDeviceInformation) obj;
            // All six fields must match under Objects.equals, which treats two nulls as equal; the
            // first mismatch makes the result false.
            return (!Objects.equals(this.devguid, other.devguid))
                    || (!Objects.equals(this.devmod, other.devmod))
                    || (!Objects.equals(this.wifimac, other.wifimac))
                    || (!Objects.equals(this.imei, other.imei))
                    || (!Objects.equals(this.vendorid, other.vendorid))
                    || (!Objects.equals(this.keyguid, other.keyguid)) ? false : true;
        }
    }

    public String getDevguid() {
        return this.devguid;
    }

    public String getDevmod() {
        return this.devmod;
    }

    public String getImei() {
        return this.imei;
    }

    public String getKeyguid() {
        return this.keyguid;
    }

    public String getVendorid() {
        return this.vendorid;
    }

    public String getWifimac() {
        return this.wifimac;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14709, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            // Fields fold in the order devguid, devmod, wifimac, imei, vendorid, keyguid, and
            // reordering them changes every hash. Worked example: all six null give 961, 29791,
            // 923521, 28629151 and finally 31*28629151 = 887503681, which still fits in an int.
            int result = 31 * (31 + (this.devguid == null ? 0 : this.devguid.hashCode()))
                    + (this.devmod == null ? 0 : this.devmod.hashCode());
            result = 31 * result + (this.wifimac == null ? 0 : this.wifimac.hashCode());
            result = 31 * result + (this.imei == null ? 0 : this.imei.hashCode());
            result = 31 * result + (this.vendorid == null ? 0 : this.vendorid.hashCode());
            return 31 * result + (this.keyguid == null ? 0 : this.keyguid.hashCode());
        }
    }

    public void setDevguid(String devguid) {
        this.devguid = devguid;
    }

    public void setDevmod(String devmod) {
        this.devmod = devmod;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setKeyguid(String keyguid) {
        this.keyguid = keyguid;
    }

    public void setVendorid(String vendorid) {
        this.vendorid = vendorid;
    }

    public void setWifimac(String wifimac) {
        this.wifimac = wifimac;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14710, new Class[0]);
        // Prints all six field values verbatim, in the same order used by equals and hashCode, so
        // any log of this text carries every stored value.
        return proxyResult.isSupported
                ? (String) proxyResult.result
                : MoreObjects.toStringHelper(this).add("devguid", this.devguid).add("devmod", this.devmod)
                        .add("wifimac", this.wifimac).add("imei", this.imei).add("vendorid", this.vendorid)
                        .add("keyguid", this.keyguid).toString();
    }
}
