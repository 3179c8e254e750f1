/*
 * Two static accessors, kept by the ProguardKeep annotation, return the client ID and, for a
 * logged-in member, the platform open ID fetched over the Bus. Both turn any failure into an empty
 * string.
 */
package okio;

import ctrip.android.bus.Bus;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.CTBaseConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class ii {
    public static String b() {
        try {
            return ClientID.getClientID();
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static String a() {
        try {
            return CTBaseConfig.getmLoginBusinessConfig().isMemberLogin() ? (String) Bus.callData(FoundationContextHolder.getContext(), "userCenter/UC_GET_USER_PLAT_OPENID", new Object[0]) : "";
        } catch (Throwable ignored) {
            return "";
        }
    }
}
