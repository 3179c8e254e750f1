/*
 * Implements IUBTLog by forwarding each call to PayLogUtil after the usual Robust patch check.
 * Code written against the interface therefore logs through the pay log utility.
 */
package ctrip.android.pay.business.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.third.IUBTLog;

import java.util.Map;

public class PayUBTLogImpl implements IUBTLog {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override // ctrip.android.pay.third.IUBTLog
    public void logDevTrace(String key, Map<String, ?> map) {
        if (PatchProxy.proxy(new Object[]{key, map}, this, changeQuickRedirect, false, 15513, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // A call with a null map is dropped instead of forwarded.
        if (map != null) {
            PayLogUtil.logDevTrace(key, map);
        }
    }

    @Override // ctrip.android.pay.third.IUBTLog
    public void logDevTrace(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 15514, new Class[]{String.class}).isSupported) {
            return;
        }
        // The key-only form goes to payLogDevTrace, a different PayLogUtil method from the one the
        // map form uses.
        PayLogUtil.payLogDevTrace(key);
    }

    @Override // ctrip.android.pay.third.IUBTLog
    public void logExceptionWithDevTrace(Throwable throwable, String key) {
        if (PatchProxy.proxy(new Object[]{throwable, key}, this, changeQuickRedirect, false, 15515, new Class[]{Throwable.class, String.class}).isSupported) {
            return;
        }
        // A null throwable is dropped, so nothing is logged for the key alone.
        if (throwable != null) {
            PayLogUtil.logExceptionWithDevTrace(throwable, key);
        }
    }
}
