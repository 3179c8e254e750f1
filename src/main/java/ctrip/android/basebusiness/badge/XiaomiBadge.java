/*
 * A count of 0 cancels all of the app's notifications. A positive count is handed to the
 * notification through reflection: the notification's declared field extraNotification is read,
 * and its setMessageCount(int) is invoked. The count is stored only on the notification object, so
 * it shows when that notification is posted.
 */
package ctrip.android.basebusiness.badge;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Support Devices:
 * xiaomi
 */
public class XiaomiBadge implements Badge {

	/**
	 * One-way static switch: the first failure, such as a missing field or method, disables this
	 * badge for the process.
	 */
	private static boolean isSupport = true;

	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public void setBadge(Context context, ComponentName componentName, Notification notification, int count) {
		if (PatchProxy.proxy(new Object[]{context, componentName, notification, new Integer(count)}, this, changeQuickRedirect, false, 6597, new Class[]{Context.class, ComponentName.class, Notification.class, Integer.TYPE}).isSupported) {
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
			if (notification != null) {
				// getDeclaredField and getDeclaredMethod look only at the runtime class itself,
				// not its superclasses. If either member is absent, the resulting exception lands
				// in the catch.
				Field field = notification.getClass().getDeclaredField("extraNotification");
				Object extraNotification = field.get(notification);
				Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", Integer.TYPE);
				// The int count is boxed for invoke and unboxed again to match the Integer.TYPE
				// parameter.
				method.invoke(extraNotification, count);
			}
		} catch (Throwable e) {

			e.printStackTrace();
			isSupport = false;
		}
	}
}
