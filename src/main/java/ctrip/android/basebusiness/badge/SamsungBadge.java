/*
 * When the count is 0, cancels every notification from the app. Any other count is written into
 * notification.number, and the component name is not used.
 */
package ctrip.android.basebusiness.badge;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Support Device:
 * Samsung
 */
public class SamsungBadge implements Badge {

	private static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
	private static final String INTENT_EXTRA_BADGE_COUNT = "badge_count";
	private static final String INTENT_EXTRA_PACKAGENAME = "badge_count_package_name";
	private static final String INTENT_EXTRA_ACTIVITY_NAME = "badge_count_class_name";

	/**
	 * Static and one-way: after any throwable, this badge does nothing for the rest of the
	 * process.
	 */
	private static boolean isSupport = true;

	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public void setBadge(Context context, ComponentName componentName, Notification notification, int count) {
		if (PatchProxy.proxy(new Object[]{context, componentName, notification, new Integer(count)}, this, changeQuickRedirect, false, 6595, new Class[]{Context.class, ComponentName.class, Notification.class, Integer.TYPE}).isSupported) {
			return;
		}
		if (!isSupport) {
			return;
		}
		try {
			if (count == 0) {
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancelling all notifications removes every notification the app has shown, not
				// just the badge.
				mNotificationManager.cancelAll();
				return;
			}
			// Only the field is set; the caller has to post this notification for the count to
			// appear.
			notification.number = count;
		} catch (Throwable e) {
			e.printStackTrace();
			isSupport = false;
		}
	}

}
