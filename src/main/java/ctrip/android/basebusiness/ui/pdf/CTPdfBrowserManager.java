/*
 * Public entry point for PDF viewing. isSupportPdfBrowser lets a caller check a URL first: its
 * path must end in .pdf, and the remote config must enable the viewer and not blacklist the URL.
 * openPDFBrowser starts CTPdfBrowserActivity with the config serialized into the intent under
 * CONFIG_KEY. openPDFBrowser does not run the support check itself.
 */
package ctrip.android.basebusiness.ui.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * pdf浏览器
 */
public class CTPdfBrowserManager {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static boolean isPDF(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 7592,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // Only the URL path is tested, so a query does not matter: /a.pdf?v=2 passes, while
            // /a.PDF fails because endsWith is case-sensitive. A null path throws, and that is
            // reported as false.
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            return path.endsWith(".pdf");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否支持pdf预览
     *
     * @return true 支持 false 不支持
     */
    public static boolean isSupportPdfBrowser(String pdfUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pdfUrl}, null, changeQuickRedirect, true, 7591,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The cheap path check runs first, so the remote config is read only for URLs that look
        // like PDFs.
        if (!isPDF(pdfUrl)) {
            return false;
        }
        return CTPdfBrowserMCDConfig.isOpenPdfBrowser(pdfUrl);
    }

    /**
     * 打开pdf浏览器，浏览pdf文件
     */
    public static void openPDFBrowser(Context context, CTPdfBrowserConfig config) {
        if (PatchProxy.proxy(new Object[]{context, config}, null, changeQuickRedirect, true, 7593,
                new Class[]{Context.class, CTPdfBrowserConfig.class}).isSupported) {
            return;
        }
        // Does nothing for a null context or config, or when CheckDoubleClick reports a rapid
        // repeat call.
        if (context == null || config == null || CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(CTPdfBrowserActivity.CONFIG_KEY, config);
        intent.setClass(context, CTPdfBrowserActivity.class);
        context.startActivity(intent);
    }
}
