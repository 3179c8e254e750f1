/*
 * Keeps a small pool of pre-built H5WebView instances so that a page can get one without building
 * it on demand. acquireWebViewInternal first schedules a refill, then either pops a cached view
 * and points its MutableContextWrapper at the caller's context, or builds a fresh view when the
 * stack is empty. Refills run in a main-looper idle handler that adds one view per idle pass until
 * two are cached, and only if enabledPreload allows it. That decision comes from remote config
 * (minimum SDK, enable flag, model blacklist) with an SDK 29 default, and is cached on the
 * singleton.
 */
package ctrip.android.view.h5v2;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.StringUtil;

import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

@ProguardKeep
@Keep
public class PreloadWebView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static pool shared by the pop in acquireWebViewInternal and the push in the idle handler;
     * both run on the main thread.
     */
    private static final Stack<H5WebView> mCachedWebViewStack = new Stack<>();
    /**
     * Cap on cached views; queueIdle stops adding and unregisters itself once the stack reaches
     * it.
     */
    private static final int CACHED_WEBVIEW_MAX_NUM = 2;
    /**
     * Null means not yet decided; once set it is reused by every later preload call, because no
     * shown code resets it.
     */
    private Boolean enabledPreload = null;

    private PreloadWebView() {
    }

    public static PreloadWebView getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 29513, new Class[]{});
        if (proxyResult.isSupported) {
            return (PreloadWebView) proxyResult.result;
        }

        // Holder is loaded on the first call, so the single instance is created lazily.
        return Holder.INSTANCE;
    }

    private boolean enabledPreload() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 29514, new Class[]{});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (enabledPreload == null) {
            //检查小于某个版本不预加载
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("HybridWebviewConfig");
            if (configModel != null) {
                JSONObject jsonObject = configModel.configJSON();
                if (jsonObject != null) {
                    // With no minSdkVersion key the bound is 29, e.g. an API 28 device then gets
                    // false without the enable flag being read.
                    int minSdk = jsonObject.optInt("minSdkVersion", 29);
                    if (Build.VERSION.SDK_INT < minSdk) {
                        enabledPreload = false;
                    } else {
                        enabledPreload = jsonObject.optBoolean("enable", true);
                        //部分机型屏蔽预加载
                        if (!FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
                            String model = Build.MODEL;
                            JSONArray blackList = jsonObject.optJSONArray("blackList");
                            if (blackList != null && blackList.length() > 0 && StringUtil.isNotEmpty(model)) {
                                for (int j = 0; j < blackList.length(); j++) {
                                    // Match is exact apart from case, and any one matching entry
                                    // turns preload off even though the loop keeps going.
                                    if (model.equalsIgnoreCase(blackList.optString(j))) {
                                        enabledPreload = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //兜底逻辑，避免因未加载到配置而得到一个错误的enabledPreload
        if (enabledPreload == null) {
            // Reached when the config category or its JSON was missing, and the value chosen here
            // then stays for the life of the singleton.
            if (Build.VERSION.SDK_INT < 29) {
                // 默认android 10以下不预加载
                enabledPreload = false;
            } else {
                // 默认android 10+ 预加载
                enabledPreload = true;
            }
        }

        return enabledPreload;
    }

    @MainThread
    public synchronized H5WebView acquireWebViewInternal(Context context) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 29517, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (H5WebView) proxyResult.result;
        }

        // Queued before the pop, so a refill is scheduled even on a cache hit; it runs only on a
        // later idle pass and cannot fill the stack for this call.
        preload();

        if (mCachedWebViewStack != null && !mCachedWebViewStack.isEmpty()) {

            H5WebView webView = mCachedWebViewStack.pop();

            // The cast holds because pooled views come only from createWebView, which always wraps
            // the application in a MutableContextWrapper. Swapping the base context makes the view
            // use the caller's context from now on.
            MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) webView.getContext();
            mutableContextWrapper.setBaseContext(context);
            return webView;
        }

        // Fallback when nothing is cached: the view is built directly on the caller's context with
        // false as its second argument, unlike the pooled views.
        return new H5WebView(context, false);

    }

    private H5WebView createWebView() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 29516, new Class[]{});
        if (proxyResult.isSupported) {
            return (H5WebView) proxyResult.result;
        }

        // Built on the application context so that a cached view holds no activity until
        // acquireWebViewInternal swaps one in.
        return new H5WebView(new MutableContextWrapper(FoundationContextHolder.getApplication()), true);
    }

    public void preload() {

        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 29515, new Class[]{}).isSupported) {
            return;
        }

        if (!enabledPreload()) {
            return;
        }

        // Each preload call registers another handler; because every handler checks the size
        // first, several queued handlers still stop at the cap.
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean queueIdle() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 29519, new Class[]{});
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                if (mCachedWebViewStack.size() < CACHED_WEBVIEW_MAX_NUM) {
                    mCachedWebViewStack.push(createWebView());
                }

                // Returning true keeps the handler for the next idle pass and false removes it,
                // e.g. from empty: first pass pushes (size 1, true), second pushes (size 2,
                // false).
                return mCachedWebViewStack.size() < CACHED_WEBVIEW_MAX_NUM;
            }
        });
    }

    public static class Holder {

        public static ChangeQuickRedirect changeQuickRedirect;

        private static final PreloadWebView INSTANCE = new PreloadWebView();

        private Holder() {
        }
    }
}
