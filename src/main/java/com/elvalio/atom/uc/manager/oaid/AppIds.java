/*
 * A serializable value holder for the device identifiers (oaid, vaid, aaid) and the support and
 * limit flags that OaidManager fills from the identifier SDK and saves to preferences. Each
 * override first asks PatchProxy whether a replacement result exists and uses it if so; otherwise
 * it runs the plain body.
 */
package com.elvalio.atom.uc.manager.oaid;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.Objects;

public class AppIds implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String oaid;
    public String vaid;
    public String aaid;
    public boolean isLimited;
    public boolean support;

    @Override
    public String toString() {
        // When PatchProxy reports the call as supported through changeQuickRedirect, its result
        // replaces the body below. The same check opens every method in these files.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2199, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // isLimited is printed inside quotes while support is not, so output looks like
            // "isLimited='false', support=true".
            return "AppIds{" +
                    "oaid='" + oaid + '\'' +
                    ", vaid='" + vaid + '\'' +
                    ", aaid='" + aaid + '\'' +
                    ", isLimited='" + isLimited + '\'' +
                    ", support=" + support +
                    '}';
        }
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 2200, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (this == o) {
            return true;
        } else {
            // The exact class check means a subclass instance never equals an AppIds, even with
            // the same field values.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AppIds app_ids = (AppIds) o;
            // Objects.equals treats two null ids as equal, so two fresh instances with no ids
            // compare equal.
            return support == app_ids.support && isLimited == app_ids.isLimited && Objects.equals(oaid, app_ids.oaid) && Objects.equals(vaid, app_ids.vaid) && Objects.equals(aaid, app_ids.aaid);
        }
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2201, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            // The fields hashed here match those compared in equals, so equal objects get equal
            // hash codes.
            return Objects.hash(oaid, vaid, aaid, support, isLimited);
        }
    }

}
