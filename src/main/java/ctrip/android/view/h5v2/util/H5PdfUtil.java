/*
 * Helpers for PDFs shown in the web view through a hosted PDF viewer page. genPDFRequestUrl builds
 * the viewer URL that wraps a PDF link. alertPDFPageError injects a polling script that reports a
 * viewer load error back to native code through the Internal.callNative bridge. When the
 * PdfBrowserConfig switch is on, autoScalePdf runs a zoom script built from getJsCommand and
 * zoomInStr.
 */
package ctrip.android.view.h5v2.util;

import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5v2.plugin.interfaces.JavaScriptExecuteResultListener;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.ref.WeakReference;

public class H5PdfUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void alertPDFPageError(WebView webView, String str, final WeakReference<H5Fragment> weakReference) {
        if (PatchProxy.proxy(new Object[]{webView, str, weakReference}, null, changeQuickRedirect, true, 29917, new Class[]{WebView.class, String.class, WeakReference.class}).isSupported) {
            return;
        }
        // A web view that is not an H5WebView, or a fragment reference that has been cleared,
        // throws inside this block and is only logged.
        try {
            // Runs only for http(s) pages whose URL contains the viewer path, and only while the
            // fragment holds a non-empty real PDF URL. The injected script polls every 500 ms. If
            // #errorMessage contains the viewer's PDF error text, it passes {url: realPdfUrl} once
            // to native Util.catchPDFError and stops. It also stops once #viewer has child nodes
            // or 10000 ms have passed, which is about 20 polls at most. JSON.toJSONString turns
            // the URL into a quoted, escaped JS string literal.
            if (!StringUtil.emptyOrNull(str) && str.toLowerCase().startsWith("http") && str.contains("/TravelPdfWebApp/web/viewer") && !StringUtil.emptyOrNull(weakReference.get().getRealPDFUrl())) {
                ((H5WebView) webView).getLoadJsHolder().asyncExcuteJS("function catchPDFError() {var startTime = new Date().getTime();var pdfurl = " + JSON.toJSONString(weakReference.get().getRealPDFUrl()) + ";" + "var checkPDFError = setInterval(function(){" + "try{ " + "var error = document.getElementById('errorMessage'); " + "var errorInfo=''; " + "if(error){" + "errorInfo = error.innerHTML" + "} " + "if(errorInfo.indexOf('PDF 时发生错误') !== -1){" + "var params = {'url':pdfurl};" + "Internal.callNative('Util', 'catchPDFError', params, 'catch_PDF_Error');" + "clearInterval(checkPDFError);" + "return;" + "}" + "var nodes = document.getElementById('viewer').childNodes;" + "if(new Date().getTime() - startTime > 10000 || (nodes && nodes.length>0)){" + "clearInterval(checkPDFError);" + "return;" + "}" + "}catch(e){" + "console.log('alertPDFPageError error:' + e);" + "if(new Date().getTime() - startTime > 10000){" + "clearInterval(checkPDFError);" + "return;" + "}" + "}" + "}, 500);};catchPDFError()", new JavaScriptExecuteResultListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResult(String str) {
                        // The script's return value is only logged; nothing else reacts to it.
                        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 29923, new Class[]{String.class}).isSupported) {
                            LogUtil.e("alertPDFPageError:" + str);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e(H5Fragment.TAG, "alertPDFPageError error.");
            e.printStackTrace();
        }
    }

    public static void autoScalePdf(final WebView webView) {
        // Does nothing unless the config switch is on. The script is posted to the UI thread with
        // a delay argument of 1000, since WebView.loadUrl must run on the UI thread.
        if (!PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true, 29919, new Class[]{WebView.class}).isSupported && openWebViewPdfAutoScaleFromMCD()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29924, new Class[0]).isSupported) {
                        String jsCommand = getJsCommand();
                        if (webView != null) {
                            try {
                                webView.loadUrl("javascript:" + jsCommand);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, 1000);
        }
    }

    public static String genPDFRequestUrl(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 29918, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String requestUrl = "";
        try {
            String host = Env.isFAT() ? "m.fat.example" : Env.isUAT() ? "m.uat.example" : "m.example";
            String encodedUrl = Uri.encode(str);
            if (encodedUrl.startsWith("https")) {
                requestUrl = String.format("https://%s/TravelPdfWebApp/web/viewer.html?file=%s", new Object[]{host, encodedUrl});
            } else {
                requestUrl = String.format("http://%s/TravelPdfWebApp/web/viewer.html?file=%s?disable_redirect_https=1", new Object[]{host, encodedUrl});
            }
            LogUtil.d("H5Fragment", "genPDFRequestUrl url is:" + requestUrl);
            return requestUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return requestUrl;
        }
    }

    /**
     * When the viewer already reports a page count, the zoom runs at once. Otherwise it is retried
     * once after 2000 ms. zoomInStr re-checks the page count, so nothing happens if the document
     * is still not loaded by then.
     */
    private static String getJsCommand() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29920, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "console.log('exe js start'); if(window.PDFViewerApplication && window.PDFViewerApplication.pdfViewer && PDFViewerApplication.pdfViewer.pagesCount){" + zoomInStr() + "}else {setTimeout(() => {" + zoomInStr() + " }, 2000);}";
    }

    /**
     * Reads openWebViewPdfAutoScale from the PdfBrowserConfig content. A missing config, a missing
     * key or a parse error all give false.
     */
    private static boolean openWebViewPdfAutoScaleFromMCD() {
        boolean autoScale = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29921, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("PdfBrowserConfig");
            if (!(mobileConfigModelByCategory == null || mobileConfigModelByCategory.configContent == null)) {
                autoScale = JSON.parseObject(mobileConfigModelByCategory.configContent).getBooleanValue("openWebViewPdfAutoScale");
            }
            return autoScale;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Four zoomIn calls in a row, each one step of the viewer's zoom, guarded by the same
     * page-count check that getJsCommand uses.
     */
    private static String zoomInStr() {
        return "if(window.PDFViewerApplication && window.PDFViewerApplication.pdfViewer && PDFViewerApplication.pdfViewer.pagesCount){" + "  window.PDFViewerApplication.zoomIn();" + "  window.PDFViewerApplication.zoomIn();" + "  window.PDFViewerApplication.zoomIn();" + "  window.PDFViewerApplication.zoomIn();" + "  console.log('do zoomIn end');" + "}" + "  console.log('exe js end');";
    }
}
