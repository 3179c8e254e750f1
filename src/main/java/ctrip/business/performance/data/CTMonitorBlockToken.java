/*
 * Shares one random token among calls that arrive within 1000 ms of the token's creation. The
 * window is measured from creation and is not refreshed on reuse. For example, a token created at
 * elapsed time 5000 is returned again at 5800, but a call at 6000 gets a new one. isNew stays true
 * until a token is handed out a second time, and clear() drops only tokens that have been reused.
 * All static methods share the class lock.
 */
package ctrip.business.performance.data;

import android.os.SystemClock;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.UUID;

public class CTMonitorBlockToken {
    /**
     * Volatile on top of the class lock, so the latest instance is visible across threads.
     */
    private static volatile CTMonitorBlockToken sInstance;
    public boolean isNew;
    public long time;
    public String value;

    /**
     * A token handed out only once is kept, so a later call within the window still gets it.
     */
    public static synchronized void clear() {
        if (sInstance == null) {
            return;
        }
        if (sInstance.isNew) {
            return;
        }
        sInstance = null;
    }

    public static synchronized String getActiveToken() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39377, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (sInstance == null) {
            CTMonitorBlockToken token = newToken();
            sInstance = token;
            return token.value;
        } else if (sInstance.isActive()) {
            sInstance.isNew = false;
            return sInstance.value;
        } else {
            CTMonitorBlockToken token = newToken();
            sInstance = token;
            return token.value;
        }
    }

    private boolean isActive() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39376, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // elapsedRealtime is used so that wall-clock changes do not affect the 1000 ms window.
        if (SystemClock.elapsedRealtime() - this.time < 1000) {
            return true;
        }
        return false;
    }

    private static CTMonitorBlockToken newToken() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39378, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTMonitorBlockToken) proxyResult.result;
        }
        CTMonitorBlockToken token = new CTMonitorBlockToken();
        token.isNew = true;
        token.value = UUID.randomUUID().toString();
        token.time = SystemClock.elapsedRealtime();
        return token;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
