/*
 * When the count is 0, clears the badge by cancelling all of the app's notifications. Otherwise it
 * writes the count into the given Notification's number field. Nothing is posted here, so the
 * count only shows once that notification is posted. componentName is not used.
 */
package ctrip.android.basebusiness.badge;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Support Devices:
 * OPPO
 */
public class OPPOBadge implements Badge {

	/**
	 * Static switch, set to false by the first throwable and never reset, so later calls return
	 * immediately.
	 */
	private static boolean isSupport = true;

	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public void setBadge(Context context, ComponentName componentName, Notification notification, int count) {
		if (PatchProxy.proxy(new Object[]{context, componentName, notification, new Integer(count)}, this, changeQuickRedirect, false, 6594, new Class[]{Context.class, ComponentName.class, Notification.class, Integer.TYPE}).isSupported) {
			return;
		}
		if (!isSupport) {
			return;
		}
		try {
			//数量为0时删除所有系统消息以清除角标
			if (count == 0) {
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancelAll();
				return;
			}
			// A null notification with a non-zero count changes nothing.
			if (notification != null) {
				notification.number = count;
			}
		} catch (Throwable e) {
			isSupport = false;
		}
	}
}
