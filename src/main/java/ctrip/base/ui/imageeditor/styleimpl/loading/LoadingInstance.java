/*
 * Picks the ILoading the editor uses: the one the external API config returns when present,
 * otherwise a new CLoading, so each call without an external instance yields a fresh default
 * object.
 */
package ctrip.base.ui.imageeditor.styleimpl.loading;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiConfig;

public class LoadingInstance {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static ILoading create() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34074, new Class[0]);
        if (proxyResult.isSupported) {
            return (ILoading) proxyResult.result;
        }
        ILoading loading = null;
        try {
            try {
                // Exceptions from this lookup chain are dropped and leave loading null, which
                // selects the default.
                loading = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().getLoadingInstance();
            } catch (Exception e) {
            }
            return loading != null ? loading : new CLoading();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
