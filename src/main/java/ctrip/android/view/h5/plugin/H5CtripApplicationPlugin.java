/*
 * Exposes openURL to page JavaScript and opens the requested URL in one of three ways. It can
 * route the URL inside the app through CTRouter, start an external VIEW intent directly, or hand
 * the intent to the base info provider's openThirdApp, which starts it only on a positive click.
 * The meta object's useDefaultBrowser flag picks in-app versus external, and the third-app jump
 * config picks direct versus provider. The H5 callback is sent early when arguments or url are
 * missing. Otherwise it is sent after the chosen branch, whether or not a dialog is confirmed.
 */
package ctrip.android.view.h5.plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.view.h5v2.util.ThirdAppJumpSchemaUtils;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5CtripApplicationPlugin extends H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "Application_a";

    @JavascriptInterface
    public void openURL(String params) {
        if (!PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 28849, new Class[]{String.class}).isSupported) {
            H5URLCommand h5URLCommand = new H5URLCommand(params);
            JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
            // A null arguments dictionary still gets a callback with no data.
            if (argumentsDict != null) {
                openUrlImpl(argumentsDict.optString("url"), argumentsDict.optJSONObject("meta"), h5URLCommand);
            } else {
                callBackToH5(h5URLCommand.getCallbackTagName(), null);
            }
        }
    }

    public void openUrlImpl(String url, JSONObject meta, H5URLCommand h5URLCommand) {
        String title;
        boolean useDefaultBrowser;
        // ijaakey is read only from meta and used only when the provider's openThirdApp handles
        // the jump.
        String ijaakey = "";
        if (!PatchProxy.proxy(new Object[]{url, meta, h5URLCommand}, this, changeQuickRedirect, false, 28850, new Class[]{String.class, JSONObject.class, H5URLCommand.class}).isSupported) {
            if (TextUtils.isEmpty(url)) {
                callBackToH5(h5URLCommand.getCallbackTagName(), null);
                return;
            }
            String metaTitle = "";
            // Absent meta keys fall back: useDefaultBrowser to false, and title and ijaakey to
            // empty. With no meta at all, the URL goes to the in-app router with an empty title.
            if (meta != null) {
                useDefaultBrowser = meta.has("useDefaultBrowser") ? meta.optBoolean("useDefaultBrowser", false) : false;
                metaTitle = meta.has("title") ? meta.optString("title", "") : metaTitle;
                ijaakey = meta.has("ijaakey") ? meta.optString("ijaakey", "") : "";
                title = metaTitle;
            } else {
                useDefaultBrowser = false;
                title = metaTitle;
            }
            if (useDefaultBrowser) {
                ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig effectiveThirdAppJumpConfig = ThirdAppJumpSchemaUtils.getEffectiveThirdAppJumpConfig();
                // With no jump config, or one with enableH5 off, the intent starts straight away.
                // Otherwise openThirdApp receives ijaakey and an appName and reports back through
                // the callback below.
                if (effectiveThirdAppJumpConfig == null || !effectiveThirdAppJumpConfig.enableH5) {
                    Intent intent = new Intent("android.intent.action.VIEW", url.startsWith("file://") ? FileUtil.getFileUri(new File(url.substring("file://".length()))) : Uri.parse(url));
                    Context h5Activity = this.h5Activity;
                    // With no activity nothing opens. A missing handler app is caught and only
                    // logged.
                    if (h5Activity != null) {
                        try {
                            h5Activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    final Intent intent2 = new Intent("android.intent.action.VIEW", url.startsWith("file://") ? FileUtil.getFileUri(new File(url.substring("file://".length()))) : Uri.parse(url));
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("ijaakey", ijaakey);
                    // Any URL starting with http, including https, is labelled as a browser; every
                    // other scheme is labelled as another app.
                    hashMap.put("appName", url.startsWith("http") ? "浏览器" : "其它应用");
                    FoundationLibConfig.getBaseInfoProvider().openThirdApp(this.h5Activity, intent2, hashMap, new FoundationLibConfig.DialogCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        // Declining starts nothing; the page's callback does not depend on this
                        // choice.
                        @Override // ctrip.foundation.FoundationLibConfig.DialogCallback
                        public void onNegativeClick() {
                        }

                        @Override // ctrip.foundation.FoundationLibConfig.DialogCallback
                        public void onPositiveClick() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28851, new Class[0]).isSupported) {
                                return;
                            }
                            Context h5Activity = H5CtripApplicationPlugin.this.h5Activity;
                            if (h5Activity != null) {
                                try {
                                    h5Activity.startActivity(intent2);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } else {
                // The in-app path is the only one that uses the meta title.
                CTRouter.openUri(this.h5Activity, url, title);
            }
            callBackToH5(h5URLCommand.getCallbackTagName(), null);
        }
    }
}
