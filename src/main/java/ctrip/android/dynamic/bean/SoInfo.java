/*
 * Plain bean describing a named entry with an md5 string and an integer weight, with value
 * equality over all three fields. Each equals and hashCode call first gives the PatchProxy hook a
 * chance to return a patched answer.
 */
package ctrip.android.dynamic.bean;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.util.Objects;

@ProguardKeep
public class SoInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int weight;
    private String name;
    private String md5;

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public int getWeight() {
        return weight;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a SoInfo. Through
     * Objects.equals, a null name or md5 matches only another null.
     */
    @Override
    public boolean equals(Object object) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 9693, new Class[]{Object.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        SoInfo soInfo = (SoInfo) object;
        return weight == soInfo.weight &&
                Objects.equals(name, soInfo.name) &&
                Objects.equals(md5, soInfo.md5);
    }

    /**
     * Hashes the same three fields that equals compares, so equal objects land in the same bucket
     * in sets and maps.
     */
    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9694, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return Objects.hash(name, md5, weight);
    }
}
