/*
 * Turns a throwable into readable text. The list form holds the throwable's toString() followed by
 * up to a given number of its own stack frames, each prefixed with "at ". The string form calls
 * the list form with a limit of four and returns the list's toString(). Causes of the throwable
 * are not followed.
 */
package ctrip.foundation.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class ExceptionUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static List<String> getExceptionDetailInfor(Throwable throwable, int maxStackNum) {
        Object[] args = {throwable, new Integer(maxStackNum)};
        ChangeQuickRedirect changeQuickRedirect = ExceptionUtil.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, changeQuickRedirect, true, 43239, new Class[]{Throwable.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        List<String> detailInfors = new ArrayList<>();
        if (throwable == null) {
            // A null throwable gives an empty list, without even a header line.
            return detailInfors;
        }
        detailInfors.add(throwable.toString());
        StackTraceElement[] stackTraces = throwable.getStackTrace();
        int length = stackTraces.length;
        // size() - 1 counts the frames already added, since index 0 holds the header. With
        // maxStackNum 4 and ten frames the list ends with five entries; a limit of zero or less
        // leaves only the header.
        for (int i = 0; i < length && detailInfors.size() - 1 < maxStackNum; i++) {
            StackTraceElement stackTrace = stackTraces[i];
            detailInfors.add("at " + stackTrace.toString());
        }
        return detailInfors;
    }

    public static String getExceptionDetailInfor(Throwable exception) {
        Object[] args = {exception};
        ChangeQuickRedirect changeQuickRedirect = ExceptionUtil.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, changeQuickRedirect, true, 43238, new Class[]{Throwable.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (exception == null) {
            return "";
        }
        // ArrayList.toString renders the lines as "[header, at frame, ...]", with ", " between
        // entries.
        return getExceptionDetailInfor(exception, 4).toString();
    }
}
