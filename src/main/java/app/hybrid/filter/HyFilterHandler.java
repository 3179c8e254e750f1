/*
 * Decides what happens when a hybrid web page navigates to a URL by matching the page URL and
 * target URL against configured rules, then carrying out the matched rule's action. matchFilter is
 * the entry point: it records the page URL and walks the rule list. A local rule runs directly
 * through handleAction; a remote rule is fetched with requestRemoteConfig and comes back through
 * handleConfigResponse into the same handleAction. handleAction dispatches on the action type, and
 * jumps to the pay scheme launch the cashier, whose result URL is fed back through matchFilter.
 * The shared pageUrl field is read by these asynchronous callbacks, so they see the page from the
 * latest matchFilter call.
 */
package app.hybrid.filter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.hytive.filter.CFHyFilterController;
import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigRequest;
import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;
import com.elvalio.atom.uc.hytive.model.HytiveModelHelper;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.util.CommonUtils;
import com.elvalio.base.util.IntentUtils;
import com.elvalio.base.util.ReflectUtils;
import com.elvalio.base.util.SchemeEncryptionUtils;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.openapi.H5PayOpenPlugin;
import ctrip.android.pkg.PackageListRequest;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.foundation.crouter.CTRouter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Intercepts web view URLs according to the hybrid filter configuration.
 */
public class HyFilterHandler {

    /**
     * Page URL from the most recent matchFilter call. The cashier callback and
     * handleConfigResponse read it after their requests return, so it may be newer than the page
     * that started them.
     */
    private String pageUrl;
    /**
     * Supplies the host activity and performs every web view load done here.
     */
    private CFHyFilterController filterController;


    public HyFilterHandler(CFHyFilterController controller) {
        filterController = controller;
    }

    /**
     * Returns true when the action consumed the navigation and false when the caller should let it
     * proceed. Unknown types, "none", and a "load" without a usable replaceUrl all fall through to
     * false. Each call is logged before dispatch.
     */
    public boolean handleAction(String url, boolean closeOriWebView, final CFHyFilterConfigResponse.InterceptAction action, String configId) {
        // Every branch needs the host activity to open, finish or show something, so a missing
        // activity or action is treated as not handled.
        if (filterController.getFragmentActivity() == null || action == null) {
            return false;
        }
        final FragmentActivity fragmentActivity = filterController.getFragmentActivity();
        final String type = action.type;
        logFilterUrl(configId, type, action.cPageUrl, action.cOriUrl);
        if ("jump".equalsIgnoreCase(type)) {
            //跳转
            return handleJump(url, closeOriWebView, fragmentActivity, action);
        } else if ("close".equalsIgnoreCase(type)) {
            //关闭
            ToastMaker.showDebugToast("CLOSE命中!");
            // The caller's flag can prevent finishing the host, but the close still counts as
            // handled.
            if (closeOriWebView) {
                fragmentActivity.finish();
            }
            return true;
        } else if ("pop".equalsIgnoreCase(type)) {
            //弹窗
            return showPopDialog(fragmentActivity, action);
        } else if ("stop".equalsIgnoreCase(type)) {
            //不做任何操作
            ToastMaker.showDebugToast("STOP命中!");
            return true;
        } else if ("load".equalsIgnoreCase(type)) {
            //替换跳转
            ToastMaker.showDebugToast("LOAD命中!");
            if (action.jumpInfo != null && !TextUtils.isEmpty(action.jumpInfo.replaceUrl) && action.jumpInfo.replaceUrl.startsWith("http")) {
                filterController.loadUrl(action.jumpInfo.replaceUrl, null);
                return true;
            }
        } else if ("home".equalsIgnoreCase(type)) {
            //返回首页
            ToastMaker.showDebugToast("back home 命中!");
            Intent intent = new Intent();
            intent.setClass(fragmentActivity, UCHomeActivity.class);
            // tabId is passed through so the home screen can pick its tab.
            intent.putExtra("tabId", action.tabId);
            fragmentActivity.startActivity(intent);
            return true;
        } else if ("none".equalsIgnoreCase(type)) {
            //不拦截
            ToastMaker.showDebugToast("NONE命中!");
        }
        return false;
    }

    private boolean handleJump(String url, boolean closeOriWebView, final Activity activity, CFHyFilterConfigResponse.InterceptAction action) {
        CFHyFilterConfigResponse.JumpInfo jumpInfo = action.jumpInfo;
        if (jumpInfo != null && jumpInfo.replaceReg != null) {
            //正则替换
            url = url.replaceAll(jumpInfo.replaceReg, jumpInfo.replaceUrl);
        }
        // The rewrite can produce an empty URL, which is left unhandled.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getEncodedAuthority();
        String lastSegment = uri.getLastPathSegment();
        // Query parameters are split, run through decryptIfNeeded and serialized to JSON. This
        // happens on every jump, although only the pay branch uses the result.
        String params = JSON.toJSONString(SchemeEncryptionUtils.decryptIfNeeded(IntentUtils.splitParams1(uri)));
        // A URL with no scheme, or any scheme other than the pay scheme, goes through generic
        // routing.
        if (TextUtils.isEmpty(scheme) || !scheme.equalsIgnoreCase("ctripPay")) {
            //非pay
            ToastMaker.showDebugToast("SCHEME命中!");
            // Both path forms are accepted, with and without the leading slash. Login is opened
            // for a result with request code 101.
            if ("pcenter/userlogin".equals(uri.getPath()) || "/pcenter/userlogin".equals(uri.getPath())) {
                CFURLUtil.openUrlForResult(activity, "pcenter/userlogin", 101);
            } else {
                CTRouter.openUri(activity, url);
            }

            // The host is finished only when both the rule's jumpInfo.closeOriWebView and the
            // caller's flag are true.
            if (jumpInfo != null && jumpInfo.closeOriWebView && closeOriWebView) {
                //关闭废页面
                activity.finish();
            }
            return true;
        } else {
            //pay
            return handlePayScheme(authority, lastSegment, params);
        }
    }

    /**
     * Launches the cashier only for pay/ordinaryPay with a logged-in user. Any other pay URL
     * returns false, so the navigation is not consumed.
     */
    private boolean handlePayScheme(String authority, String lastSegment, String paramsJsonString) {
        FragmentActivity fragmentActivity = filterController.getFragmentActivity();
        if (TextUtils.isEmpty(paramsJsonString)) {
            return false;
        }
        if (!UCDataCache.getUserInfo().ifValidate()) {
            return false;
        }
        JSONObject jsonObject = JSON.parseObject(paramsJsonString);
        // userId is filled from the current platform open id only when it is absent or empty; an
        // existing value is kept.
        if (!jsonObject.containsKey("userId") || TextUtils.isEmpty(jsonObject.getString("userId"))) {
            //把userId注入payInfo
            jsonObject.put("userId", UCDataCache.getCurPlatOpenId());
        }
        String params = jsonObject.toJSONString();
        if (!TextUtils.isEmpty(authority) && authority.equalsIgnoreCase("pay") &&
                !TextUtils.isEmpty(lastSegment) && lastSegment.equalsIgnoreCase("ordinaryPay")) {
            //收银台
            ToastMaker.showDebugToast("命中收银台!!");
            LogEngine.getInstance().logCustom("PAY_ordinaryPay", jsonObject, "finapp_cfhy");
            H5PayOpenPlugin payOpenPlugin = new H5PayOpenPlugin();
            payOpenPlugin.callPayV3(fragmentActivity, params, new IPayCallback() {
                @Override
                public void onCallback(@NonNull String s) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", s);
                    LogEngine.getInstance().logCustom("CtripPayConfig_openUrl", jsonObject, "finapp_cfhy");
                    // The URL the cashier returns is matched again against the stored pageUrl
                    // field. It is loaded in the web view only when no rule consumes it.
                    if (!matchFilter(pageUrl, s, true)) {
                        filterController.loadUrl(s, null);
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a dialog built from popInfo and returns without waiting for a choice. A missing
     * popInfo leaves the navigation unhandled.
     */
    private boolean showPopDialog(final FragmentActivity fragmentActivity, CFHyFilterConfigResponse.InterceptAction action) {
        final CFHyFilterConfigResponse.PopInfo popInfo = action.popInfo;
        if (popInfo == null) {
            return false;
        }
        boolean leftEmpty = popInfo.leftButton == null;
        boolean rightEmpty = popInfo.rightButton == null;
        String leftBtnText = leftEmpty ? "" : popInfo.leftButton.name;
        String rightBtnText = rightEmpty ? "" : popInfo.rightButton.name;
        // When neither button is configured, the positive button gets a default confirm label so
        // the dialog still has a button.
        rightBtnText = leftEmpty && rightEmpty ? "确定" : rightBtnText;
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "cfhyDialog");
        // The left button maps to the negative side and the right button to the positive side.
        builder.setDialogContext(popInfo.content).setPostiveText(rightBtnText).setNegativeText(leftBtnText);
        CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
        container.negativeClickCallBack = new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                // Dials helpCenterNo when the left button's action is "call"; any other action
                // does nothing here.
                if ("call".equalsIgnoreCase(popInfo.leftButton.action)) {
                    //电话
                    CommonUtils.dialPhone(fragmentActivity, popInfo.helpCenterNo);
                }
            }
        };
        container.positiveClickCallBack = new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                // Dials only when a right button exists and its action is "call".
                if (!rightEmpty && "call".equalsIgnoreCase(popInfo.rightButton.action)) {
                    //电话
                    CommonUtils.dialPhone(fragmentActivity, popInfo.helpCenterNo);
                }
            }
        };
        CtripDialogManager.showDialogFragment(fragmentActivity.getSupportFragmentManager(), builder.creat(), container, null, null);
        // Showing the dialog consumes the navigation whatever the user later picks.
        return true;
    }


    /**
     * Skips logging when either URL is empty. An empty action logs the plain match event with no
     * action or configId; otherwise the action event carries both. Exceptions are swallowed so
     * logging cannot break navigation.
     */
    public void logFilterUrl(String configId, String action, String pageUrl, String oriUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(oriUrl)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            String name;
            if (TextUtils.isEmpty(action)) {
                name = "CFHY_Filter_Url";
            } else {
                jsonObject.put("action", action);
                jsonObject.put("configId", configId);
                name = "CFHY_Filter_Url_Action";
            }
            jsonObject.put("pageUrl", pageUrl);
            jsonObject.put("oriUrl", oriUrl);
            LogEngine.getInstance().logCustom(name, jsonObject, "finapp_cfhy");
        } catch (Exception ex) {
        }
    }


    /**
     * Returns true when the navigation was consumed. The first matching rule that is not loadJS
     * wins, and the loop stops there.
     */
    public boolean matchFilter(String pageUrl, String oriUrl, boolean closeOriWebView) {
        if (filterController.getFragmentActivity() == null || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        boolean ret = false;
        // Stored before matching so that later asynchronous callbacks can read it.
        this.pageUrl = pageUrl;
        // The empty action makes this log the plain match event.
        logFilterUrl("", "", pageUrl, oriUrl);
        for (CFHyFilterConfigResponse.ConfigInfo info : HytiveModelHelper.getConfigInfoList()) {
            if (info.ifOverrideUrlMatch(pageUrl, oriUrl)) {
                // Matched loadJS rules are passed over so later rules can still match.
                if ("loadJS".equalsIgnoreCase(info.action.type)) {
                    //loadJS命中后续拦截后继续匹配
                    continue;
                }
                // A remote rule reports the navigation as consumed at once. The real action is
                // decided when the response arrives, and a failed request loads the original URL.
                if (info.remote) {
                    //远程配置
                    requestRemoteConfig(info.configId, pageUrl, oriUrl);
                    ret = true;
                } else {
                    //本地配置
                    info.action.cPageUrl = pageUrl;
                    info.action.cOriUrl = oriUrl;
                    ret = handleAction(oriUrl, closeOriWebView, info.action, info.configId);
                }
                break;
            }
        }

        // When nothing consumed the URL and it contains this host string, it is loaded with a
        // fixed Referer header and counted as handled.
        if (!ret && oriUrl.contains("shandw.com")) {
            HashMap<String, String> header = new HashMap<>();
            header.put("Referer", "http://www.shandw.com");
            filterController.loadUrl(oriUrl, header);
            ret = true;
        }
        return ret;
    }

    public void loadFallbackUrl(String url) {
        filterController.loadUrl(url, null);
    }


    /**
     * Sends the config id, both URLs and the installed hybrid package list to the server. The
     * result arrives asynchronously in the callback below.
     */
    public void requestRemoteConfig(final String configId, String pageUrl, final String oriUrl) {
        CFHyFilterConfigRequest request = new CFHyFilterConfigRequest();
        request.configId = configId;
        request.pageUrl = pageUrl;
        request.oriUrl = oriUrl;

        // The package list comes from a static method called by reflection. Each entry becomes
        // productCode plus buildId; for example, {productCode:"a", newestHybridPackageInfoID:7}
        // becomes {"productCode":"a","buildId":7}.
        ArrayList<HashMap> packageList = (ArrayList<HashMap>) ReflectUtils.invokeStaticMethod(PackageListRequest.class, "allRequestedProductListV2");
        JSONArray jsonArray = new JSONArray();

        for (HashMap map : packageList) {
            String productCode = (String) map.get("productCode");
            int buildId = (int) map.get("newestHybridPackageInfoID");
            JSONObject jo = new JSONObject();
            jo.put("productCode", productCode);
            jo.put("buildId", buildId);
            jsonArray.add(jo);
        }
        request.packageInfos = jsonArray.toJSONString();

        CTHTTPRequest httpRequest = CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, CFHyFilterConfigResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<CFHyFilterConfigResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<CFHyFilterConfigResponse> ctHttpResponse) {
                // Only a response with non-null data is acted on. Otherwise, as in onError, the
                // original URL is loaded so the navigation is not lost.
                if (ctHttpResponse != null && ctHttpResponse.responseBean != null && ctHttpResponse.responseBean.data != null) {
                    CFHyFilterConfigResponse response = ctHttpResponse.responseBean;
                    // fromUrl carries the target URL into handleConfigResponse.
                    response.fromUrl = oriUrl;
                    handleConfigResponse(configId, response);
                } else {
                    loadFallbackUrl(oriUrl);
                }
            }

            @Override
            public void onError(CTHTTPError e) {
                loadFallbackUrl(oriUrl);
            }
        });
    }

    /**
     * Runs the server-chosen action with closing of the host always allowed. If the action does
     * not handle the navigation, fromUrl is loaded instead.
     */
    public void handleConfigResponse(String configId, CFHyFilterConfigResponse response) {
        CFHyFilterConfigResponse.InterceptAction action = response.data;
        // Takes the page URL from the shared field, set by the most recent matchFilter call.
        action.cPageUrl = this.pageUrl;
        action.cOriUrl = response.fromUrl;
        if (!handleAction(response.fromUrl, true, action, configId)) {
            filterController.loadUrl(response.fromUrl, null);
        }
    }
}
