/*
 * Reports an image decode failure as a single UBT metric. Its attributes describe the throwable,
 * the image format and the source URL. A null throwable still sends the metric, with errorMsg, the
 * stack trace and the class name left null.
 */
package ctrip.business.imageloader.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片库错误日志上报
 */
public class ImageLoaderLogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void logImageDecodeError(Throwable throwable, String imageFormatName, String imageUrl) {
        if (PatchProxy.proxy(new Object[]{throwable, imageFormatName, imageUrl}, null, changeQuickRedirect, true, 38838,
                new Class[]{Throwable.class, String.class, String.class}).isSupported) {
            return;
        }
        String errorMsg = null;
        String className = null;
        String stackTrace = null;
        if (throwable != null) {
            className = throwable.getClass().getName();
            // The message combines the throwable with its direct cause only; deeper causes are
            // left out.
            errorMsg = throwable.toString();
            Throwable cause = throwable.getCause();
            if (cause != null) {
                errorMsg += ",cause:" + cause.toString();
            }
            stackTrace = ThreadUtils.getStackTraceString(throwable.getStackTrace());
        }
        Map<String, Object> map = new HashMap<>();
        map.put("errorMsg", errorMsg);
        map.put("imageFormatName", imageFormatName);
        map.put("stackTraceString", stackTrace);
        map.put("sourceFrom", imageUrl);
        map.put("tClass", className);
        // The metric value is always 0.0f, and the details travel in the attribute map.
        UBTLogUtil.logMetric("o_pic_unknown_decode_error", 0.0f, map);
    }
}
