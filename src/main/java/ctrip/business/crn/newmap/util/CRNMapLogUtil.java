/*
 * Reports a metric each time a map bridge module is called, tagged with the module's name and
 * runtime class.
 */
package ctrip.business.crn.newmap.util;

import com.facebook.react.bridge.BaseJavaModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * CRNMap 模块调用的埋点工具
 */

public class CRNMapLogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 记录一次 CRNMap Module 调用，上报模块名和模块类名
     *
     * @param moduleMethod 被调用的 Module
     */
    public static void logCRNMapModuleCall(BaseJavaModule moduleMethod) {
        // When a hot patch registered in changeQuickRedirect handles this call, PatchProxy reports
        // it as supported and the original body is skipped.
        if (PatchProxy.proxy(new Object[]{moduleMethod}, null, changeQuickRedirect, true, 38050, new Class[]{BaseJavaModule.class}).isSupported) {
            return;
        }
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("componentType", "Map");
        // A failure while reading the name or class, such as a null module, is recorded under
        // findThrowable instead of thrown, so the metric is still sent.
        try {
            logMap.put("ModuleName", moduleMethod.getName());
            logMap.put("ModuleClass", moduleMethod.getClass().getName());
        } catch (Throwable e) {
            logMap.put("findThrowable", e.toString());
        }
        UBTLogUtil.logMetric("o_component_check_api_call", 0, logMap);
    }
}
