/*
 * Exposes a React Native module named "URL" that lets JavaScript open links. openURL and
 * openURLWithPreloadKey go through CTRouter, openURLWithCallback runs a RouterManager action and
 * reports its result, and openURLWithDefaultBrowser fires an ACTION_VIEW intent. canOpenURL
 * predicts whether a link can be opened. The module registers on CtripEventBus when built and
 * unregisters when the React instance is torn down; in between, a ToggleUrlCallbackEvent delivers
 * the shared H5Global callback string to the callback carried by the event.
 */
package com.elvalio.atom.crn.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.base.router.BusiAction;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.router.BusiActionCallback;
import com.elvalio.base.router.RouterManager;
import com.facebook.fbreact.specs.NativeURLSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.events.ToggleUrlCallbackEvent;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5.util.H5Global;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CTUriRequestParams;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

@ReactModule(name = NativeURLModule.NAME)
public class NativeURLModule extends NativeURLSpec {
    public static final String NAME = "URL";
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeURLModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registration is what lets onEvent receive ToggleUrlCallbackEvent; it is paired with the
        // unregister in onCatalystInstanceDestroy so the bus stops delivering to a torn-down
        // module.
        CtripEventBus.register(this);

    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }


    @Override
    public void openURLWithDefaultBrowser(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 407, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // getCurrentActivity may be null; the private overload checks it before starting anything.
        openURLWithDefaultBrowser(getCurrentActivity(), url);
    }

    /**
     * Builds an ACTION_VIEW intent for the URL so the system picks the handling app, such as a
     * browser for http links.
     */
    private void openURLWithDefaultBrowser(Activity activity, String url) {
        if (PatchProxy.proxy(new Object[]{activity, url}, this, changeQuickRedirect, false, 408, new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }
        if (activity != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this URL; nothing is opened.
            }
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 410, new Class[0]).isSupported) {
            return;
        }
        // The parent teardown runs before the module leaves the bus.
        super.onCatalystInstanceDestroy();
        CtripEventBus.unregister(this);
    }

    @Subscribe
    public void onEvent(ToggleUrlCallbackEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 409, new Class[]{ToggleUrlCallbackEvent.class}).isSupported) {
            return;
        }

        // The event must carry a callback; the shared string is sent and then reset to "", so a
        // later event does not resend the same data.
        if (event != null && event.openURLCallback != null) {
            WritableMap returnData = new WritableNativeMap();
            returnData.putString("data", H5Global.h5WebViewCallbackString);
            CRNPluginManager.gotoCallback(event.openURLCallback, CRNPluginManager.buildSuccessMap(), returnData);
            H5Global.h5WebViewCallbackString = "";
        }
    }

    @Override
    public void openURL(String url, @Nullable String extraInfo) {
        if (PatchProxy.proxy(new Object[]{url, extraInfo}, this, changeQuickRedirect, false, 405, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        HashMap<String, Object> log = new HashMap<>();
        log.put("url", url);
        // Every open request is logged with its URL under "o_crn_openurl" before routing.
        UBTLogUtil.logDevTrace("o_crn_openurl", log);
        CTRouter.openUri(getCurrentActivity(), url, extraInfo);
    }

    @Override
    public void openURLWithCallback(final String url, @Nullable String extraInfo, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{url, extraInfo, callback}, this, changeQuickRedirect, false, 406, new Class[]{String.class, String.class, Callback.class}).isSupported) {
            return;
        }
        Activity activity = getCurrentActivity();
        // executeAction returning false means the action was not started, and the callback fails
        // at once with null data; otherwise it is answered later by onActionResult or
        // onActionCancel.
        if (!RouterManager.getInstance().executeAction(activity, new BusiAction(url), new BusiActionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onActionResult(String actionData) {
                if (PatchProxy.proxy(new Object[]{actionData}, this, changeQuickRedirect, false, 415, new Class[]{String.class}).isSupported) {
                    return;
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("openURLWithCallback"), actionData);
            }

            @Override
            public void onActionCancel(String errMsg) {
                if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 416, new Class[]{String.class}).isSupported) {
                    return;
                }
                // Cancellation is reported as a failure with a fixed message, passing errMsg as
                // the data.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("openURLWithCallback", "取消"), errMsg);
            }
        })) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("openURLWithCallback", "失败"), null);
        }

    }


    @Override
    public void canOpenURL(String url, Callback callback) {
        // As CFURLUtil.openUrl splits them: scheme-less paths, http links and the app's own scheme
        // are opened by the app's router; any other scheme needs an installed app for ACTION_VIEW.
        boolean canOpen = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            canOpen = TextUtils.isEmpty(uri.getScheme()) || url.startsWith("http") || CFURLUtil.isCFSchemeUrl(url)
                    || new Intent(Intent.ACTION_VIEW, uri).resolveActivity(getReactApplicationContext().getPackageManager()) != null;
        }
        // The call itself always succeeds; the answer travels as the boolean data argument.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("canOpenURL"), canOpen);
    }

    @Override
    public void openURLWithExtend(String url, ReadableMap readableMap) {
        if (PatchProxy.proxy(new Object[]{url, readableMap}, this, changeQuickRedirect, false, 412, new Class[]{String.class, ReadableMap.class}).isSupported) {
            return;
        }
        if (readableMap != null) {

            if (readableMap.hasKey("")) {
                String title = readableMap.getString("title");
            }
        }
    }

    @Override
    public void openURLWithPreloadKey(final String url, @Nullable String instanceKey, final String preloadKey) {
        if (PatchProxy.proxy(new Object[]{url, instanceKey, preloadKey}, this, changeQuickRedirect, false, 411, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        // The open is posted rather than run inline, so the activity is looked up again when the
        // runnable executes.
        ThreadUtils.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 417, new Class[0]).isSupported) {
                    return;
                }
                if (getCurrentActivity() != null) {
                    CTUriRequestParams params = new CTUriRequestParams();
                    // The preload key, not instanceKey, is set as the request's instance key.
                    params.setInstanceKey(preloadKey);
                    // The flag is appended with "&", so a URL such as
                    // "/rn_a/main.js?CRNModuleName=a" becomes
                    // "/rn_a/main.js?CRNModuleName=a&usepreloadv2=yes".
                    CTUriRequest ctUriRequest = new CTUriRequest.Builder().context(getCurrentActivity()).url(url + "&usepreloadv2=yes").params(params).build();
                    CTRouter.openUri(ctUriRequest);
                }
            }
        });
    }
}
