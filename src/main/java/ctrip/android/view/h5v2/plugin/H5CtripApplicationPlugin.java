/*
 * Bridges a web page's request to open a URL into Android navigation. openURL parses the command
 * string and hands the url and optional meta object to openUrlImpl, which picks one of three
 * routes: the in-app router when meta does not ask for the default browser; a confirmation dialog
 * before an ACTION_VIEW intent when a jump config with enableH5 is available; or a direct
 * ACTION_VIEW intent otherwise. Once past the permission check, each path replies to the page with
 * null data, without waiting for the dialog choice or the launch.
 */
package ctrip.android.view.h5v2.plugin;

import android.content.ActivityNotFoundException;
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

/**
 * H5插件，ctrip.openURL
 */
public class H5CtripApplicationPlugin extends H5Plugin {
    /**
     * Static hook read by every PatchProxy.proxy call in this class; when the proxy reports a call
     * as supported, that method returns at once without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Identifier passed to permissionIsGranted together with each method name to decide whether
     * the page may call that bridge method.
     */
    public String TAG = "Application_a";

    @JavascriptInterface
    public void openURL(String paramString) {
        if (PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 29757, new Class[]{String.class}).isSupported) {
            return;
        }
        // A denied permission returns with no callback, so the page gets no reply at all.
        if (!permissionIsGranted(TAG, "openURL")) {
            return;
        }
        H5URLCommand command = new H5URLCommand(paramString);
        JSONObject paramJson = command.getArgumentsDict();
        // With no argument object the page still gets a callback with null data.
        if (paramJson != null) {
            String url = paramJson.optString("url");
            JSONObject meta = paramJson.optJSONObject("meta");
            openUrlImpl(url, meta, command);
        } else {
            callBackToH5(command.getCallbackTagName(), null);
        }
    }

    /**
     * The url and meta arrive already parsed; command supplies only the callback tag.
     */
    public void openUrlImpl(String url, JSONObject meta,
                            H5URLCommand command) {
        if (PatchProxy.proxy(new Object[]{url, meta, command}, this, changeQuickRedirect, false, 29758, new Class[]{String.class, JSONObject.class, H5URLCommand.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callBackToH5(command.getCallbackTagName(), null);
            return;
        }
        String ijaa = "";
        String title = "";
        boolean useDefault = false;
        // Each meta key is read only when present, so absent keys keep the router route, an empty
        // title and an empty ijaakey value.
        if (meta != null) {
            if (meta.has("useDefaultBrowser")) {
                useDefault = meta.optBoolean("useDefaultBrowser", false);
            }
            if (meta.has("title")) {
                title = meta.optString("title", "");
            }
            if (meta.has("ijaakey")) {
                ijaa = meta.optString("ijaakey", "");
            }
        }
        if (useDefault) {
            final ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig config = ThirdAppJumpSchemaUtils.getEffectiveThirdAppJumpConfig();
            // Only a non-null config with enableH5 set sends the user through the confirmation
            // dialog; a null config falls through to the direct launch below.
            if (config != null && config.enableH5) {
                //弹窗确认后打开第三方应用
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                if (url.startsWith("file://")) {
                    intent.setData(FileUtil.getFileUri(new File(url.substring("file://".length()))));
                } else {
                    intent.setData(Uri.parse(url));
                }
                Map<String, String> params = new HashMap<>();
                params.put("ijaakey", ijaa);
                // Any URL starting with "http", https included, gets the browser label for the
                // dialog; other schemes get the other-app label.
                params.put("appName", (url.startsWith("http") ? "浏览器" : "其它应用"));
                // The intent is captured by the callback and launched only on the positive button;
                // the negative button does nothing.
                FoundationLibConfig.getBaseInfoProvider().openThirdApp(parentActivity, intent, params, new FoundationLibConfig.DialogCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPositiveClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29759, new Class[0]).isSupported) {
                            return;
                        }
                        // parentActivity is read again at click time; if it is null the launch is
                        // skipped, and a missing handler app is only logged.
                        if (parentActivity != null) {
                            try {
                                parentActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
            } else {
                Intent intent;
                if (url.startsWith("file://")) {
                    intent = new Intent(Intent.ACTION_VIEW, FileUtil.getFileUri(new File(url.substring("file://".length()))));
                } else {
                    intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url));
                }
                // With no app able to handle the intent, startActivity throws
                // ActivityNotFoundException, which is only printed; the page still gets the
                // callback below.
                if (parentActivity != null) {
                    try {
                        parentActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Router route: the url and the meta title go to the app router, which decides how the
            // URL is opened.
            CTRouter.openUri(parentActivity, url, title);
        }
        // Sent right after dispatch for every non-empty url, before the dialog is answered or the
        // target opens, so it confirms only that the request was handed on.
        callBackToH5(command.getCallbackTagName(), null);
    }
}
