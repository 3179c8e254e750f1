/*
 * Sends two kinds of UBT metric events for the PDF viewer: one per viewer launch, carrying the
 * config fields, and one per runtime error, carrying the error and file details. Each event is
 * logged with the value 0 and its details in a string-keyed ext map.
 */
package ctrip.android.basebusiness.ui.pdf;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * PDF Browser 日志工具
 */
public class CTPdfBrowserLogUtil {

    public static ChangeQuickRedirect changeQuickRedirect;

    CTPdfBrowserLogUtil() {}

    /**
     * 记录SDK api调用情况
     */
    static void logCall(CTPdfBrowserConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, 7584,
                new Class[]{CTPdfBrowserConfig.class}).isSupported) {
            return;
        }
        // A null config is still logged, with a pdfConfig marker in place of the three config
        // fields.
        Map<String, Object> ext = new HashMap<>();
        if (config != null) {
            ext.put("pdfUrl", config.getPdfUrl());
            ext.put("fileName", config.getFileName());
            ext.put("title", config.getTitle());
        } else {
            ext.put("pdfConfig", "config is null");
        }
        UBTLogUtil.logMetric("o_platform_pdf_browser_call", 0f, ext);
    }

    /**
     * 记录SDK运行过程中出现的异常
     */
    static void logError(String errorType, String errorMsg, String pdfUrl, String pdfLocalPath, int pageCount) {
        if (PatchProxy.proxy(new Object[]{errorType, errorMsg, pdfUrl, pdfLocalPath, new Integer(pageCount)}, null,
                changeQuickRedirect, true, 7585,
                new Class[]{String.class, String.class, String.class, String.class, int.class}).isSupported) {
            return;
        }
        Map<String, Object> ext = new HashMap<>();
        ext.put("errorType", errorType);
        ext.put("errorMsg", errorMsg);
        ext.put("pdfUrl", pdfUrl);
        ext.put("filePath", pdfLocalPath);
        // The int is boxed into the map; the widget passes -1 here when the download gave no local
        // file.
        ext.put("pageCount", pageCount);
        UBTLogUtil.logMetric("o_platform_pdf_browser_error", 0f, ext);
    }

}
