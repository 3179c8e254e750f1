/*
 * Reads a named Bundle entry as a string via toString, returning the default when the bundle or
 * entry is null.
 */
package ctrip.business.pic.support;

import android.os.Bundle;

public class ArgumentsUtil {
	
	
	public static final String getString(Bundle bundle, String name, String defaultValue) {
		if (bundle == null) {
			return defaultValue;
		} else {
			Object value = bundle.get(name);
			if (value == null) {
				return defaultValue;
			} else {
				return value.toString();
			}
		}
	}
}
