/*
 * Static helpers for the database classes: a fallback database directory used below API 16, and
 * lenient conversions of values to int and String.
 */
package ctrip.android.basebusiness.db;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

public class DBToolsUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * Computed when the class first loads, so FoundationContextHolder.context must already be set.
	 * getDir creates the directory if it is absent and gives it an app_ prefix.
	 */
	public static final String DB_PATH = 
			FoundationContextHolder.context.getDir("databases", Context.MODE_PRIVATE).getAbsolutePath();

	/**
	 * Object to int 
	 *
	 */
	public static int objectToInt(Object object){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true, 6738, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Only String input is parsed. "42" gives 42, while null, empty, "abc" or a non-String
        // such as an Integer (which throws ClassCastException) all fall back to 0.
        int result = 0;
        try {
            if (!(object == null || StringUtil.emptyOrNull((String) object))) {
                result = Integer.valueOf((String) object).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String objectToString(Object object) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true, 6737, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // null yields the empty string; any other object goes through String.valueOf.
        String result = "";
        try {
            if (object != null) {
                result = String.valueOf(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
