/*
 * Forwards tracking actions to UBTLogUtil.logAction and skips any call whose event id is null or
 * empty by TextUtils.isEmpty. The single-argument write sends null properties. Each method opens
 * with the Robust PatchProxy guard.
 */
package ctrip.business.pic.support;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

/**
 * 日志跟踪辅助类
 */
public class TraceUtil {
    /**
     * Robust patch hook for all three methods; while it is null, each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 方法write描述: 只带事件ID
     *
     * @param eventId
     */
    public static void write(String eventId) {
        if (PatchProxy.proxy(new Object[]{eventId}, null, changeQuickRedirect, true, 41173, new Class[]{String.class}).isSupported) {
            return;
        }
        // A null or empty id returns without logging anything.
        if (!TextUtils.isEmpty(eventId)) {
            UBTLogUtil.logAction(eventId, null);
        }
    }

    /**
     * 方法write描述: 带事件ID和参数
     *
     * @param eventId
     * @param properties
     */
    public static void write(String eventId, Map<String, Object> properties) {
        if (PatchProxy.proxy(new Object[]{eventId, properties}, null, changeQuickRedirect, true, 41174, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(eventId)) {
            // properties is forwarded as given, so a null map makes this call identical to the
            // single-argument write.
            UBTLogUtil.logAction(eventId, properties);
        }
    }

    /**
     * 方法changePageCode描述: 修改页面ID
     *
     * @param newPageId
     */
    public static void changePageCode(String newPageId) {
        if (PatchProxy.proxy(new Object[]{newPageId}, null, changeQuickRedirect, true, 41175, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(newPageId)) {
        }
    }

}
