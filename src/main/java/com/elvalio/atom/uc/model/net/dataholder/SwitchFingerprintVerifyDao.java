/*
 * Describes a biometric switch request: the target state and the device type as strings, read
 * through case-insensitive checks.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SwitchFingerprintVerifyDao extends BaseDao {

    public String switchStatus; //切换到哪个状态
    public String biomertryType;  //哪种设备
    public boolean isOpendSettingPage;

    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean isToTurnOn() {
        // If a loaded patch handles this call, PatchProxy marks the result supported and that
        // value is returned in place of the code below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2351,
                new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The literal is the receiver, so a null switchStatus gives false rather than an
        // exception, and "open" also matches.
        return "OPEN".equalsIgnoreCase(switchStatus);
    }

    public boolean isFignerVerify() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2352,
                new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return "FINGER".equalsIgnoreCase(biomertryType);
    }

    public boolean isValidate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2353,
                new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Both strings must be non-empty. Their values are not checked here, so "X" passes.
        return !TextUtils.isEmpty(biomertryType) && !TextUtils.isEmpty(switchStatus);
    }
}
