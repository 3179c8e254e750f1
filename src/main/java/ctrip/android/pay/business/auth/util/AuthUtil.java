/*
 * Reports whether more than 48 hours have passed since the auth time saved in the payment settings
 * store, unless PatchProxy reports the call as supported and supplies the result itself.
 */
package ctrip.android.pay.business.auth.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.PayKVStorageUtil;

public class AuthUtil {

    public static ChangeQuickRedirect changeQuickRedirect;

    public AuthUtil() {
    }

    public static boolean isSupportTimeDifferenceAuth() {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect,
                true, 13370, new Class[0]);
        if (_robust_result.isSupported) {
            return (boolean) _robust_result.result;
        }
        long currentTime = System.currentTimeMillis();
        long lastTime = PayKVStorageUtil.INSTANCE.getLong("ctrip_payment_setting", "CTRIP_PAY_AUTH_CURRENT_TIME", 0L);
        // Milliseconds become whole seconds and 172800 s is 48 hours; with no saved time the
        // default 0 makes the gap huge, so the result is true.
        long diffTime = (currentTime - lastTime) / 1000;
        return diffTime > 172800;
    }
}
