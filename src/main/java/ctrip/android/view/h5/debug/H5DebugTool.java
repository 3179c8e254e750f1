/*
 * Shows a long toast with the result of an incremental package download, and only outside the
 * production environment. The text is built and shown on the UI thread. It names the product and
 * then either the error's domain and code or the package URL.
 */
package ctrip.android.view.h5.debug;

import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * @Desc H5调试工具
 */
public class H5DebugTool {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void showDownloadTips(PackageModel model, ctrip.android.pkg.Error error) {
        // The method returns early when the PatchProxy check reports the call as handled, or when
        // the production environment is active, so production users never see these toasts.
        if (PatchProxy.proxy(new Object[]{model, error}, null, changeQuickRedirect, true, 28685, new Class[]{PackageModel.class, ctrip.android.pkg.Error.class}).isSupported || Env.isProductEnv()) {
            return;
        }
        // The toast is built inside a Runnable handed to ThreadUtils.runOnUiThread, so callers can
        // report from any thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28686, new Class[0]).isSupported) {
                    return;
                }
                String info = "【" + model.productName + "】增量下载:";
                // A non-null error selects the failure text. For example, domain "d" and code 5
                // append "失败--domain:d, code:5" after the product label.
                if (error != null) {
                    info += "失败--domain:" + error.domain + ", code:" + error.code;
                } else {

                    info += "成功！(" + model.pkgURL + ")";
                }

                Toast.makeText(FoundationContextHolder.getContext(), info, Toast.LENGTH_LONG).show();
            }
        });

    }
}
