/*
 * Finds the broadcast receivers that match an Intent, and can turn that Intent into a
 * package-targeted copy aimed at the first matching receiver. sendIntentExplicitly builds on
 * resolveBroadcast but only returns the Intent; it does not broadcast it.
 */
package ctrip.android.basebusiness.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.List;

public class BroadcastHelper {

	public static ChangeQuickRedirect changeQuickRedirect;

	public static List<ResolveInfo> resolveBroadcast(Context context, Intent intent) {
		List<ResolveInfo> resolveInfoList;
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, intent}, null, changeQuickRedirect, true, 6590, new Class[]{Context.class, Intent.class});
		if (proxyResult.isSupported) {
			return (List) proxyResult.result;
		}
		PackageManager packageManager = context.getPackageManager();
		// Flags 0 means no filtering. A null result becomes an empty list, so callers can call
		// size() and iterate without a null check.
		resolveInfoList = packageManager.queryBroadcastReceivers(intent, 0);
		if (resolveInfoList != null) {
			return resolveInfoList;
		}
		return Collections.emptyList();
	}

	public static Intent sendIntentExplicitly(Context context, Intent intent) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, intent}, null, changeQuickRedirect, true, 6591, new Class[]{Context.class, Intent.class});
		if (proxyResult.isSupported) {
			return (Intent) proxyResult.result;
		}

		List<ResolveInfo> resolveList = resolveBroadcast(context, intent);
		if (resolveList.size() != 0) {
			for (ResolveInfo resolveInfo : resolveList) {
				if (resolveInfo != null) {
					// A new Intent is built, so the caller's Intent keeps no package. The first
					// non-null entry wins even when receivers from several packages match.
					intent = new Intent(intent).setPackage(resolveInfo.activityInfo.packageName);
					return intent;
				}
			}
		}
		// With no receivers, the original Intent object comes back unchanged.
		return intent;
	}
}
