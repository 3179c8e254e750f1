/*
 * Reads the OnTouchListener currently set on a View, for which View has no public getter. It calls
 * View's getListenerInfo through reflection and reads the mOnTouchListener field of the object it
 * returns. The result is null both when no listener is set and when any reflective step fails.
 */
package ctrip.business.imageloader.util;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TouchListenerUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static View.OnTouchListener getOnTouchListener(View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38849, new Class[]{View.class});
        if (proxyResult.isSupported) {
            return (View.OnTouchListener) proxyResult.result;
        }
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);

            // A null view makes invoke throw, and the catch below turns that into null.
            Object listenerInfo = getListenerInfo.invoke(view);

            Field listenerField = listenerInfo.getClass().getDeclaredField("mOnTouchListener");
            listenerField.setAccessible(true);

            return (View.OnTouchListener) listenerField.get(listenerInfo);
        } catch (Exception e) {
            // Failures are not logged, so a null result can mean either that no listener is set or
            // that reflection failed.
            return null;
        }
    }
}
