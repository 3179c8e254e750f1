/*
 * Static helpers for H5 payments. One loads a URL into a fragment through the hybrid view
 * registered on CtripPayInit. The other picks the separator needed before query parameters are
 * appended to a URL; buildPayResultParam in the ordinary pay adapter relies on it.
 */
package ctrip.android.pay.view.component;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.paybase.utils.hybrid.view.IPayHybirdViewInterface;
import ctrip.foundation.util.StringUtil;

public class H5PayUtil {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * load the url in the fragment through the hybrid view
     */
    public static void loadUrl(Fragment fragment, String url) {
        if (PatchProxy.proxy(new Object[]{fragment, url}, null, changeQuickRedirect, true, 22576, new Class[]{Fragment.class, String.class}).isSupported) {
            return;
        }

        IPayHybirdViewInterface hybirdViewImpl = CtripPayInit.INSTANCE.getHybirdViewImpl();
        // With no hybrid view registered, the URL is not loaded and only a dev trace is logged.
        if (hybirdViewImpl != null) {
            hybirdViewImpl.loadUrlWithFragment(fragment, url);
        } else {
            PayLogUtil.payLogDevTrace("o_pay_hybird_viewImpl_null");
        }
    }

    public static String buildLastSymbolForURL(String finalURL) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{finalURL}, null, changeQuickRedirect, true, 22577, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String lastSymbol = "";
        if (!StringUtil.emptyOrNull(finalURL)) {
            lastSymbol = "?";
            if (finalURL.contains("?")) {
                lastSymbol = "&";
            }
        }
        return lastSymbol;
    }


}
