/*
 * Holds one Wi-Fi access point's bssid, level and current flag as public mutable fields, and
 * treats two readings as equal when their BSSIDs match ignoring case.
 */
package ctrip.android.location;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class CTAidWifiInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String bssid;
    public boolean current;
    public int level;

    @Override
    public boolean equals(Object obj) {
        boolean equals;
        PatchProxyResult redirectParser = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 10196, new Class[]{Object.class}, Boolean.TYPE);
        if (redirectParser.isSupported) {
            return ((Boolean) redirectParser.result).booleanValue();
        }
        // Each return path below closes this AppMethodBeat.i marker with the matching
        // AppMethodBeat.o call before returning, so the pair stays balanced.
        AppMethodBeat.i(301);
        // A null or empty bssid falls back to identity equality.
        if (TextUtils.isEmpty(this.bssid)) {
            boolean superEquals = super.equals(obj);
            AppMethodBeat.o(301);
            return superEquals;
        } else if (obj == null || !(obj instanceof CTAidWifiInfo)) {
            boolean superEquals = super.equals(obj);
            AppMethodBeat.o(301);
            return superEquals;
        } else {
            // The match ignores case, so "AA:BB" equals "aa:bb"; a null bssid on the other object
            // gives false.
            if (this.bssid.equalsIgnoreCase(((CTAidWifiInfo) obj).bssid)) {
                equals = true;
            } else {
                equals = false;
            }
            AppMethodBeat.o(301);
            return equals;
        }
    }
}
