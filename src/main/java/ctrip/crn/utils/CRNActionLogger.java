/*
 * Routes CRN metric logging, numeric-metric logging, dev-trace logging and UBT page-info lookup
 * through one static implementation that can be replaced. Each static method first lets an
 * installed Robust patch handle the call. Otherwise it forwards the call to whatever
 * implementation setCrnActionLoggerImpl stored last. Until an implementation is set, the logging
 * calls do nothing and getUBTPageInfo returns null, so events logged before that point are
 * dropped.
 */
package ctrip.crn.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

/**
 * 记录CRN事件埋点 的工具类。
 */
public class CRNActionLogger {

    /**
     * Robust patch hook: when a loaded patch covers a method here, PatchProxy.proxy reports
     * isSupported and that method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One implementation shared by every caller. A later setCrnActionLoggerImpl call replaces the
     * earlier one, and setting null turns logging off again.
     */
    private static CRNActionLoggerImpl crnActionLoggerImpl = null;

    /**
     * Contract a business unit implements to receive the events. The static methods pass their
     * arguments through to it unchanged.
     */
    public interface CRNActionLoggerImpl {
        /**
         * 记录CRN指标
         *
         * @param eventCode 指标key
         * @param eventInfo eventInfo 指标附加信息
         */
        void logMetrics(String eventCode, Map<String, Object> eventInfo);
        
        /**
         * 记录CRN数值指标
         *
         * @param eventCode 指标key
         * @param eventName 指标数值
         * @param properties 事件属性
         */
        void logNumberMetrics(String eventCode, double eventName, Map<String, Object> properties);

        /**
         * 记录CRN开发日志
         *
         * @param eventName 事件名称
         * @param properties 事件附加信息
         */
        void logDevTrace(String eventName, Map<String, Object> properties);

        /**
         * 获取当前UBT页面信息
         */
        Map<String, String> getUBTPageInfo();
    }

    /**
     * 记录CRN指标
     *
     * @param eventCode 指标key
     * @param eventInfo eventInfo 指标附加信息
     */
    public static void logMetrics(String eventCode, Map<String, Object> eventInfo) {
        // When a patch handles the call, its handling replaces the forwarding below.
        if (PatchProxy.proxy(new Object[]{eventCode, eventInfo}, null, changeQuickRedirect, true, 42381, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        if (crnActionLoggerImpl != null) {
            crnActionLoggerImpl.logMetrics(eventCode, eventInfo);
        }
    }

    /**
     * 设置 CRN指标 BU自己的实现
     *
     * @param crnActionLoggerImpl 记录CRN指标的接口实现
     */
    public static void setCrnActionLoggerImpl(CRNActionLoggerImpl crnActionLoggerImpl) {
        CRNActionLogger.crnActionLoggerImpl = crnActionLoggerImpl;
    }

    /**
     * 获取当前UBT页面信息，由已设置的实现提供
     */
    public static Map<String, String> getUBTPageInfo() {
        // A patched result is returned as is, cast to the map type.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42382, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        if (crnActionLoggerImpl != null) {
            return crnActionLoggerImpl.getUBTPageInfo();
        }
        // No implementation has been set, so there is no page info to report.
        return null;
    }

    /**
     * 记录CRN开发日志
     *
     * @param eventName 事件名称
     * @param properties 事件附加信息
     */
    public static void logDevTrace(String eventName, Map<String, Object> properties) {
        if (PatchProxy.proxy(new Object[]{eventName, properties}, null, changeQuickRedirect, true, 42383, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        if (crnActionLoggerImpl != null) {
            crnActionLoggerImpl.logDevTrace(eventName, properties);
        }
    }

    /**
     * 记录CRN数值指标
     *
     * @param eventCode 指标key
     * @param eventName 指标数值
     * @param properties 事件属性
     */
    public static void logNumberMetrics(String eventCode, double eventName, Map<String, Object> properties) {
        // The double is boxed because the proxy takes its arguments as an Object array.
        if (PatchProxy.proxy(new Object[]{eventCode, new Double(eventName), properties}, null, changeQuickRedirect, true, 42384, new Class[]{String.class, double.class, Map.class}).isSupported) {
            return;
        }
        if (crnActionLoggerImpl != null) {
            crnActionLoggerImpl.logNumberMetrics(eventCode, eventName, properties);
        }
    }
}
