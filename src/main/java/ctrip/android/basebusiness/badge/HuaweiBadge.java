/*
 * Sets the badge number by calling the "change_badge" method of a launcher content provider, with
 * the component's package, class and count in a Bundle. The Notification argument is ignored.
 */
package ctrip.android.basebusiness.badge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Support Devices:
 * EMUI
 */
public class HuaweiBadge implements Badge {

	/**
	 * Shared by all instances. Once any call throws, every later call in the process returns
	 * early.
	 */
	private static boolean isSupport = true;

	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public void setBadge(Context context, ComponentName componentName, Notification notification, int count) {
		if (PatchProxy.proxy(new Object[]{context, componentName, notification, new Integer(count)}, this, changeQuickRedirect, false, 6592, new Class[]{Context.class, ComponentName.class, Notification.class, Integer.TYPE}).isSupported) {
			return;
		}
		if (!isSupport) {
			return;
		}
		try {
			Bundle extra = new Bundle();
			extra.putString("package", componentName.getPackageName());
			extra.putString("class", componentName.getClassName());
			// A count of 0 is sent as-is, so clearing the badge uses the same provider call as
			// setting it.
			extra.putInt("badgenumber", count);
			context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
					"change_badge", null, extra);

		} catch (Throwable t) {
			t.printStackTrace();
			// On failure, for example when the provider is absent, the error is printed and this
			// badge stays off for the rest of the process.
			isSupport = false;
		}
	}
}
