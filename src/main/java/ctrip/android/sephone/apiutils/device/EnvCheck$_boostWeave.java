/*
 * Replaces calls to SensorManager.getSensorList, as the Proxy and TargetClass annotations direct,
 * with a privacy-gated version: the real sensor list comes back only when PrivacyManager answers
 * ActionType.listen for this API, otherwise an empty list is returned.
 */
package ctrip.android.sephone.apiutils.device;

import android.hardware.SensorManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

public class EnvCheck$_boostWeave {
    public static ChangeQuickRedirect changeQuickRedirect;

    private EnvCheck$_boostWeave() {
    }

    @Proxy("getSensorList")
    @TargetClass(value = "android.hardware.SensorManager")
    static List com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_getSensorList(SensorManager receiver, int type) {
        // A patch loaded through PatchProxy may take over this call; when it reports isSupported,
        // its result is returned and the privacy check is skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{receiver, new Integer(type)}, null, changeQuickRedirect, true, 27866, new Class[]{SensorManager.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "getSensorList");
        if (ActionType.listen.equals(actionType)) {
            return receiver.getSensorList(type);
        }
        // Any other action yields an empty ArrayList, so callers iterate nothing and read no
        // sensors.
        return new ArrayList<>();
    }
}
