package ctrip.business.ipstrategyv2;

import android.text.TextUtils;
import android.util.Pair;

import ctrip.business.comm.CommConfig;

/**
 * Tells whether requests go through the dedicated acceleration line (see {@link AkamaiManager})
 * and which host they go via; sent to the gateway as the "x-via" head extension.
 */
public class AccelerationManager {

    /**
     * (businessCode, acceleration host) when the acceleration line is on and has a host set,
     * otherwise null.
     */
    public static Pair<String, String> getAcceleration(String businessCode) {
        if (!AkamaiManager.isAkamaiEnable()) {
            return null;
        }
        CommConfig.SOTPSwitchProvider switchProvider = CommConfig.getInstance().getSOTPSwitchProvider();
        AkamaiManager.AkamaiConfig config = switchProvider == null ? null : switchProvider.akamaiConfig();
        if (config == null || TextUtils.isEmpty(config.akamaiHost)) {
            return null;
        }
        return new Pair<>(businessCode, config.akamaiHost);
    }
}
