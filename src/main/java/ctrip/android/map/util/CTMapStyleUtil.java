/*
 * Makes sure a map-style package for a product is on the device, downloading the newest one when
 * needed, and can report the outcome. The one-argument overload delegates with a timeout of -1 and
 * no callback. The main method decides whether a download is needed. It then either answers at
 * once or answers from the package manager's download listener, once the product's work directory
 * can be checked. Debug logs t0 to t3 record milliseconds since the call began on each path.
 */
package ctrip.android.map.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.List;

public class CTMapStyleUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Message is empty on the direct success path and whenever the download reports no error
     * object, so an empty message does not by itself mean success.
     */
    public interface OnProductLoadCallback {
        void callback(boolean success, String message);
    }

    public static void checkMapStyle(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 12454, new Class[]{String.class}).isSupported) {
            return;
        }
        // The -1 timeout is passed through unchanged to the package manager if a download is
        // started.
        checkMapStyle(productName, -1, null);
    }

    public static void checkMapStyle(final String productName, int timeout, final OnProductLoadCallback onProductLoadCallback) {
        boolean needDownloadNewest = false;
        if (PatchProxy.proxy(new Object[]{productName, new Integer(timeout), onProductLoadCallback}, null, changeQuickRedirect, true, 12455, new Class[]{String.class, Integer.TYPE, OnProductLoadCallback.class}).isSupported) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // Null or empty names fail fast: the callback, if any, gets false and nothing is
        // downloaded.
        if (TextUtils.isEmpty(productName)) {
            LogUtil.d("checkMapStyleCallback  t0 = " + (System.currentTimeMillis() - currentTimeMillis));
            if (onProductLoadCallback != null) {
                onProductLoadCallback.callback(false, "productName is empty");
                return;
            }
            return;
        }
        // A download is needed when a cached response model exists for the product or its work
        // directory is absent. Only when neither holds does the method skip to the direct success
        // answer at the end.
        if (PackageManager.hasCachedResponsePackageModelFroProductName(productName) || !PackageUtil.isExistWorkDirForProduct(productName)) {
            needDownloadNewest = true;
        }
        LogUtil.d("checkMapStyleCallback needDownloadNewest  t1 = " + (System.currentTimeMillis() - currentTimeMillis));
        if (needDownloadNewest) {
            // From here the answer comes only through this listener; this method returns without
            // calling the callback itself.
            PackageManager.downloadNewestPackageWithTimeoutForProduct(productName, true, timeout, new PackageDownloadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPackageDownloadCallback(PackageModel packageModel, ctrip.android.pkg.Error error) {
                    if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 12456, new Class[]{PackageModel.class, ctrip.android.pkg.Error.class}).isSupported) {
                        return;
                    }
                    super.onPackageDownloadCallback(packageModel, error);
                    File webappWorkDirByModule = PackageUtil.getWebappWorkDirByModule(productName);
                    // Success is judged by whether the work directory exists after the download,
                    // not by the error. A download that reports an error but leaves a directory in
                    // place still yields true, with the error text as the message.
                    boolean workDirExists = webappWorkDirByModule != null && webappWorkDirByModule.exists();
                    LogUtil.d("checkMapStyleCallback  t2 = " + (System.currentTimeMillis() - currentTimeMillis));
                    OnProductLoadCallback callback = onProductLoadCallback;
                    if (callback != null) {
                        callback.callback(workDirExists, error != null ? error.toString() : "");
                    }
                }

                @Override
                public void onPackagesDownloadCallback(List<PackageModel> models, List<ctrip.android.pkg.Error> errors) {
                    if (PatchProxy.proxy(new Object[]{models, errors}, this, changeQuickRedirect, false, 12457, new Class[]{List.class, List.class}).isSupported) {
                        return;
                    }
                    // The batch callback only defers to the base listener; this single-product
                    // request is answered in onPackageDownloadCallback.
                    super.onPackagesDownloadCallback(models, errors);
                }
            });
            return;
        }
        LogUtil.d("checkMapStyleCallback  t3 = " + (System.currentTimeMillis() - currentTimeMillis));
        // Existing work directory and no cached response: report success with an empty message,
        // without contacting the package manager.
        if (onProductLoadCallback != null) {
            onProductLoadCallback.callback(true, "");
        }
    }
}
