/*
 * Thin static wrappers over UBTLogUtil for metric, trace, action and developer logs, plus a helper
 * that builds an aggregate map. Each method first lets PatchProxy substitute a registered
 * redirect. Otherwise it forwards its arguments unchanged and returns the utility's result. There
 * are no null checks or exception handling, so errors from the logging library reach the caller.
 */
package ctrip.base.ui.imageeditor.externalapi;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

/**
 * 常用日志接口的快捷调用
 */
public class ImageEditorLogApiProvider {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 统计性能方法
     *
     * @param: key 指标名称  value 指标值  property 属性
     * @return:
     */
    public static void logMetric(String key, Number value, Map<String, ?> property) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value, property}, null, changeQuickRedirect, true, 32970, new Class[]{String.class, Number.class, Map.class});
        if (result.isSupported) {
            // A supported redirect replaces the log call entirely, so nothing is sent to
            // UBTLogUtil.
            return;
        }
        UBTLogUtil.logMetric(key, value, property);
    }

    /**
     * 记录TRACE级别的日志
     *
     * @param: code 日志名称  parameter 辅助参数
     * @return:
     */
    public static void logTrace(String code, Map<String, ?> parameter) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{code, parameter}, null, changeQuickRedirect, true, 32969, new Class[]{String.class, Map.class});
        if (result.isSupported) {
            return;
        }
        UBTLogUtil.logTrace(code, parameter);
    }

    /**
     * 记录用户行为
     *
     * @param: code 日志名称  extension 日志属性
     * @return:
     */
    public static void logAction(String code, Map<String, Object> extension) {
        // extension is typed Map<String, Object> rather than Map<String, ?>, so callers must pass
        // a map declared with Object values.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{code, extension}, null, changeQuickRedirect, true, 32971, new Class[]{String.class, Map.class});
        if (result.isSupported) {
            return;
        }
        UBTLogUtil.logAction(code, extension);
    }

    /**
     * 记录开发调试日志
     *
     * @param: code 日志名称  property 日志属性
     * @return:
     */
    public static void logDevTrace(String code, Map<String, ?> property) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{code, property}, null, changeQuickRedirect, true, 32972, new Class[]{String.class, Map.class});
        if (result.isSupported) {
            return;
        }
        UBTLogUtil.logDevTrace(code, property);
    }

    /**
     * 根据key、value数组生成聚合Map
     *
     * @param: keys 键数组  value 值数组
     * @return:
     */
    public static Map<String, String> getCustomerAggregateMap(String[] keys, String[] value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keys, value}, null, changeQuickRedirect, true, 32973, new Class[]{String[].class, String[].class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        // How keys are paired with values, including arrays of different lengths, is left entirely
        // to UBTLogUtil.
        return UBTLogUtil.getCustomerAggregateMap(keys, value);
    }

    /**
     * 记录带选项的TRACE级别日志
     *
     * @param: code 日志名称  parameter 辅助参数  option 选项
     * @return:
     */
    public static void logTraceWithOption(String code, Map<String, ?> parameter, Map<String, String> option) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{code, parameter, option}, null, changeQuickRedirect, true, 32974, new Class[]{String.class, Map.class, Map.class});
        if (result.isSupported) {
            return;
        }
        // option is passed as a separate map alongside parameter, and this wrapper adds nothing to
        // either.
        UBTLogUtil.logTraceWithOption(code, parameter, option);
    }

}
