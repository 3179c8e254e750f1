/*
 * Reports whether a call comes within 500 ms of the last accepted one, using a single static
 * timestamp shared by every caller in the process.
 */
package ctrip.android.pay.foundation.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CheckDoubleClick {
	public static ChangeQuickRedirect changeQuickRedirect;

	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 18639, new Class[0]);
		if (proxyResult.isSupported) {
			return ((Boolean) proxyResult.result).booleanValue();
		}
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Rejected calls leave lastClickTime unchanged. With calls at 1000, 1300 and 1600 ms, the
		// second is rejected and the third, 600 ms after the first, is accepted. A zero or
		// negative gap counts as accepted.
		if ( 0 < timeD && timeD < 500 ) 
			return true;
		lastClickTime = time;
		return false;
	}
}
