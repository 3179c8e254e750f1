/*
 * Loads a class by name through the current application's class loader and calls its no-argument
 * constructor, returning null whenever that throws an exception.
 */
package ctrip.android.sephone.apiutils.jazz;

import ctrip.android.sephone.api.Instance;

/**
 * PhoneAPI 反射辅助类
 *
 * 通过当前Application的ClassLoader加载并实例化类
 */
public class Helper {

	public static ClassLoader getClassLoader() {
		return Instance.getCurrentApplication().getClassLoader();
	}

	public static Object newInstance(String className) {
		Object result = null;
		try {
			result = getClassLoader().loadClass(className).newInstance();
		} catch (Exception e) {
		}
		return result;
	}
}
