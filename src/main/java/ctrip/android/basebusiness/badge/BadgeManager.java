/*
 * Sets or clears the app's launcher badge. It picks one Badge implementation from Build.BRAND, or
 * from Build.MANUFACTURER as a last check, and caches it in a static field. It then resolves the
 * app's own launcher activity as the target component. applyBadge and resetBadge follow the same
 * path: check the input, get the Badge, find the component, then call setBadge. resetBadge passes
 * a null notification and a count of 0. If no brand matches or no launcher activity resolves, both
 * calls do nothing.
 */
package ctrip.android.basebusiness.badge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Sets the launcher badge count, choosing a vendor-specific implementation by device brand.
 */
public class BadgeManager {

	/**
	 * Cached Badge for this process. It stays null when the device matches no branch, so
	 * createBadge repeats the brand checks on every call in that case.
	 */
	private static Badge _badge = null;

	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Applies the badge to the current app. And the count must be greater than or equal to zero.
	 * @param count 0 or positive
	 */
	public static void applyBadge(Context context, Notification n, int count) {
		// When a patch installed through changeQuickRedirect handles this call, the rest of the
		// method body is skipped.
		if (PatchProxy.proxy(new Object[]{context, n, new Integer(count)}, null, changeQuickRedirect, true, 6586, new Class[]{Context.class, Notification.class, Integer.TYPE}).isSupported) {
			return;
		}
		// Negative counts are dropped without notice. Zero is passed through, and several Badge
		// implementations treat it as a request to clear.
		if (count < 0) {
			return;
		}
		if (context == null) {
			return;
		}
		Badge badge = createBadge();
		if (badge == null)
			return;

		ComponentName componentName = getLauncherComponent(context);
		if (componentName != null) {
			badge.setBadge(context, componentName, n, count);
		}
	}

	private static Badge createBadge() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6588, new Class[0]);
		if (proxyResult.isSupported) {
			return (Badge) proxyResult.result;
		}
		if (_badge != null)
			return _badge;

		String brand = Build.BRAND;
		// Brand comparisons ignore case, so "HONOR" and "honor" both select HuaweiBadge.
		if ("huawei".equalsIgnoreCase(brand) || "honor".equalsIgnoreCase(brand)) {
			_badge = new HuaweiBadge();
		} else if ("xiaomi".equalsIgnoreCase(brand)) {
			_badge = new XiaomiBadge();
		} else if ("oppo".equalsIgnoreCase(brand)) {
			_badge = new OPPOBadge();
		} else if ("vivo".equalsIgnoreCase(brand)) {
			_badge = new VivoBadge();
		} else if ("samsung".equalsIgnoreCase(brand)) {
			_badge = new SamsungBadge();
		} else if (Build.MANUFACTURER.toLowerCase().contains("nova")) {
			// Nova通过设备制造厂校验
			_badge = new NovaBadge();
		}
		return _badge;
	}

	private static ComponentName getLauncherComponent(Context context) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6589, new Class[]{Context.class});
		if (proxyResult.isSupported) {
			return (ComponentName) proxyResult.result;
		}
		ComponentName componentName;
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setPackage(context.getPackageName());
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Asks for this package's ACTION_MAIN / CATEGORY_LAUNCHER activity, first limited to
		// default-category matches, then retried with no flags if that finds nothing.
		ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (info == null) {
			info = packageManager.resolveActivity(intent, 0);
		}

		if (info != null) {
			// Only the activity class name is taken from the match; the package comes from the
			// context.
			componentName = new ComponentName(context, info.activityInfo.name);
			return componentName;
		}

		return null;
	} 

	/**
	 * Reset badge count
	 */
	public static void resetBadge(Context context) {
		if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6587, new Class[]{Context.class}).isSupported) {
			return;
		}
		if (context == null) {
			return;
		}
		Badge badge = createBadge();
		if (badge == null)
			return;

		ComponentName componentName = getLauncherComponent(context);
		if (componentName != null) {
			// Passes a count of 0 with a null notification; implementations that cancel all
			// notifications on 0 do so here too.
			badge.setBadge(context, componentName, null, 0);
		}
	}
}
