/*
 * Exposes liveness features through the bus. When the bundle is created, a CRN liveness plugin is
 * registered with CRNPluginManager. The async "liveness/start" job hands the context, the listener
 * and the first string parameter to startLivenessFromWrap. Synchronous data jobs attach H5
 * JavaScript interfaces to a WebView, start a session from an H5Fragment, or report supported SDK
 * channels as a JSON string. Job names are matched ignoring case. Methods with logic first call
 * PatchProxy; when it reports supported, they return at once, and doDataJob returns the patch's
 * result.
 */
package ctrip.android.pay.facekitwrap;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivenessWrapBusObject extends BusObject {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LivenessWrapBusObject(String moduleName) {
        super(moduleName);
    }

    @Override
    public void onBundleCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16537, new Class[0]).isSupported) {
            return;
        }
        // Any Throwable from registration is logged and swallowed, so bundle creation carries on
        // without the CRN plugin.
        try {
            CRNPluginManager.get().registFunctions(Arrays.asList(new CRNPlugin[]{new CRNLivenessPlugin()}));
        } catch (Throwable e) {
            LogUtil.e("Failed to registFunctions Liveness plugin." + e.getMessage());
        }
    }

    @Override
    public void doAsyncDataJob(Context context, String jobName, AsyncCallResultListener resultListener, Object... paras) {
        if (PatchProxy.proxy(new Object[]{context, jobName, resultListener, paras}, this, changeQuickRedirect, false, 16539, new Class[]{Context.class, String.class, AsyncCallResultListener.class, Object[].class}).isSupported) {
            return;
        }
        if ("liveness/start".equalsIgnoreCase(jobName)) {
            // paras[0] is cast to String without a length check, so an empty array throws
            // ArrayIndexOutOfBoundsException.
            LivenessWrapHelperKt.startLivenessFromWrap(context, resultListener, (String) paras[0]);
        }

    }

    @Override
    public void doAsyncURLJob(Context context, String jobName, AsyncCallResultListener resultListener) {

    }

    @Override
    public Object doDataJob(Context context, String jobName, Object... paras) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, jobName, paras}, this, changeQuickRedirect, false, 16538, new Class[]{Context.class, String.class, Object[].class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // This name is accepted but does nothing, so it returns null just like an unknown job
        // name.
        if ("liveness/initLivenessPlugin".equalsIgnoreCase(jobName)) {
            return null;
        } else if ("liveness/H5LivenessPlugin".equalsIgnoreCase(jobName)) {
            try {
                // The branch needs exactly two non-null parameters: a WebView, then an H5Fragment.
                // Any other shape skips to the final return null. A wrong type throws
                // ClassCastException, which the catch below logs, and the method then returns
                // null.
                if (paras != null && paras.length == 2 &&
                        paras[0] != null && paras[1] != null) {
                    WebView webView = (WebView) paras[0];
                    H5LivenessPlugin plugin = new H5LivenessPlugin((H5Fragment) paras[1]);
                    // getTAG() supplies the name under which the page's JavaScript sees the
                    // plugin. The plugin is returned so the caller can keep a reference to it.
                    webView.addJavascriptInterface(plugin, plugin.getTAG());
                    return plugin;
                }
            } catch (Exception e) {
                LogUtil.e("Failed to init Liveness plugin." + e.getMessage());
            }
        } else if ("liveness/H5Start".equalsIgnoreCase(jobName)) {
            if (paras != null && paras.length == 2 &&
                    paras[0] != null && paras[1] != null) {
                // The order is reversed here: the H5Fragment comes first, then the start string.
                // There is no try block, so a cast failure propagates to the caller. This branch
                // always ends by returning null.
                new H5LivenessPlugin((H5Fragment) paras[0]).startLiveNess((String) paras[1]);
            }
        } else if ("liveness/H5LivenessPluginV2".equalsIgnoreCase(jobName)) {
            try {
                if (paras != null && paras.length == 2 &&
                        paras[0] != null && paras[1] != null) {
                    WebView webView = (WebView) paras[0];
                    // The V2 plugin is built without the fragment, but paras[1] must still be
                    // non-null for this branch to run.
                    H5LivenessPluginV2 plugin = new H5LivenessPluginV2();
                    webView.addJavascriptInterface(plugin, plugin.getTAG());
                    return plugin;
                }
            } catch (Exception e) {
                LogUtil.e("Failed to init Liveness plugin." + e.getMessage());
            }
        } else if ("liveness/getSdkSupportChannels".equalsIgnoreCase(jobName)) {
            List<String> list = PayFaceUtils.INSTANCE.getSdkSupportChannels();
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("sdkSupportChannels", list);
            // The result is a JSON object with a single key holding the list. For example,
            // channels A and B give {"sdkSupportChannels":["A","B"]}.
            return JSON.toJSONString(resultMap);
        }
        return null;
    }

    @Override
    public Object doURLJob(Context context, String jobName) {
        return null;
    }

}
