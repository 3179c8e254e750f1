/*
 * Handles JS webview calls: checks param.data, answers through response and forwards the data to
 * the hybrid view's plugin handler. "webview.back" and "webview.pop" are both forwarded as
 * "webview.back". "view.list" is answered directly from HyActivityManager's activity list, without
 * reaching the handler.
 */
package com.lantalio.hy.browser.plugin.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.browser.HyActivityManager;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class WebViewPlugin implements HyPlugin {

    /**
     * The tag uses HyPlugin's class name, not this class's name.
     */
    private static final String TAG = HyPlugin.class.getName();


    @PluginAnnotation(name = "webview.open|webview.back|view.list|webview.hideLoadView|webview.push|webview.pop|webview.showLoading|webview.close")
    @Override
    public void receiveJsMsg(JSResponse response, String functionName) {
        ContextParam param = response.getContextParam();
        if ("webview.open".equals(functionName)) {
            // When data is null no response is sent at all.
            if (param.data != null) {
                if (TextUtils.isEmpty(param.data.getString("url"))) {
                    response.error(10004, "URL不能为空", null);
                } else {
                    param.hyView.getPluginHandler().receive("webview.open", param.data);
                    response.success(null);
                }
            }
        } else if ("webview.back".equals(functionName) || "webview.pop".equals(functionName)) {
            if (param.data == null) {
                response.error(10003, "参数不能为空", null);
                return;
            } else {
                // The name is optional here: an error is sent only when a non-empty name matches
                // no web view, and an empty name still goes through.
                String name = param.data.getString("name");
                if (HyActivityManager.getInstance().hasWebView(name) == null && !TextUtils.isEmpty(name)) {
                    response.error(20401, "指定页面不存在", null);
                    return;
                }

            }
            LogUtil.i("TEST", "webview.back");
            // Success is sent before forwarding, so JS gets its answer even if the back navigation
            // does not complete.
            response.success(null);
            param.hyView.getPluginHandler().receive("webview.back", param.data);

        } else if ("view.list".equals(functionName)) {
            List<HyActivityManager.ActivityItem> items = HyActivityManager.getInstance().getActivityItems();
            JSONArray viewItems = new JSONArray();
            // Activities are walked from the end of the list to the start. A null entry ends the
            // walk entirely, while a null view entry ends the scan of only that activity.
            for (int i = items.size() - 1; i >= 0; i--) {
                HyActivityManager.ActivityItem item = items.get(i);
                if (item == null) {
                    break;
                }
                for (int j = 0; j < item.getHyWebViews().size(); j++) {
                    HyWebViewInfo info = (HyWebViewInfo) item.getHyWebViews().get(j);
                    if (info == null) {
                        break;
                    }
                    // Only views with frame type 1 are listed.
                    if (info.getFrameType() == 1) {
                        JSONObject viewItem = new JSONObject();

                        String hybridId = info.getHybridId();
                        viewItem.put("hybridid", hybridId == null ? "" : hybridId);

                        String name = info.getName();
                        viewItem.put("name", name == null ? "" : name);

                        String url = info.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                viewItem.put("url", URLEncoder.encode(url, "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                LogUtil.e(TAG, "url编码异常", e);
                            }
                        }
                        viewItems.add(viewItem);
                    }
                }
            }
            JSONObject json = new JSONObject();
            json.put("list", viewItems);
            response.success(json);
        } else if ("webview.hideLoadView".equals(functionName)) {
            param.hyView.getPluginHandler().receive("webview.hideLoadView", null);
            JSONObject json = new JSONObject();
            response.success(json);
        } else if ("webview.push".equals(functionName)) {
            if (param.data != null) {
                if (TextUtils.isEmpty(param.data.getString("url"))) {
                    response.error(10004, "URL不能为空", null);
                } else {
                    try {
                        // The transforms run before the host check, so a relative url is checked
                        // as its absolute form. param.data stays modified even when the host is
                        // rejected.
                        ParamTransform.openParamTranform(param);
                        ParamTransform.changeAnimationToOld(param);
                        Uri uri = Uri.parse(param.data.getString("url"));
                        // Hosts not accepted by Hosts.hasHost get code -1 and are not forwarded.
                        if (!Hosts.hasHost(uri.getHost())) {
                            response.error(-1, "不支持非Qunar域名，请使用openScheme打开", null);
                            return;
                        }
                        param.hyView.getPluginHandler().receive("webview.push", param.data);
                        response.success(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.error(10004, "打开异常：" + e.getMessage(), null);
                    }
                }
            }
        } else if ("webview.showLoading".equals(functionName)) {
            // fastjson's getString converts non-string values, so a boolean true becomes "true"
            // and passes the check.
            if (param.data == null || TextUtils.isEmpty(param.data.getString("show"))) {
                response.error(10004, "show 不能为空", null);
            } else {
                param.hyView.getPluginHandler().receive("webview.showLoading", param.data);
                JSONObject json = new JSONObject();
                response.success(json);
            }
        } else if ("webview.close".equals(functionName) && param.data != null) {
            String name = param.data.getString("name");
            if (TextUtils.isEmpty(name) || HyActivityManager.getInstance().hasWebView(name) == null) {
                response.error(20401, "指定页面不存在", null);
                return;
            }
            LogUtil.i("TEST", "webview.close");
            response.success(null);
            param.hyView.getPluginHandler().receive("webview.close", param.data);
        }

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }


}
