/*
 * Decides what happens when a hybrid web page is about to navigate to a URL. filterUrl records the
 * page URL, walks the cached rules from CFHyConfigHelper and stops at the first rule that matches
 * and is not a loadJS rule. A local rule's InterceptAction runs at once through
 * handleInterceptAction. A remote rule sends a request whose answer comes back through
 * handleFilterResponse, or through loadFallbackUrl on failure. handleInterceptAction dispatches on
 * the action type, and a jump to the ctripPay scheme goes to the pay plugin, whose redirect URL is
 * filtered again. A true result means the URL was taken over; false means the caller should load
 * it itself.
 */
package com.elvalio.atom.uc.hytive.filter;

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
import com.elvalio.atom.uc.hytive.model.CFHyConfigHelper;
import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigRequest;
import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.util.CommonUtils;
import com.elvalio.base.util.IntentUtils;
import com.elvalio.base.util.ReflectUtils;
import com.elvalio.base.util.SchemeEncryptionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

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
import java.util.List;

/**
 * Holds one controller and the last filtered page URL, so each instance serves one web container
 * and its state is shared by the synchronous and asynchronous paths below.
 */
public class CFHyUrlFilter {
    /**
     * Consulted by every PatchProxy.proxy prologue in this class; when the proxy reports
     * isSupported, the method returns the proxy's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Supplies the hosting FragmentActivity and performs every page load; this class never loads a
     * URL by itself.
     */
    private CFHyFilterController controller;
    /**
     * Written only by filterUrl. It is read later by handleFilterResponse and by the pay callback,
     * so it holds the page from the most recent filterUrl call, which may not be the call that
     * started a pending request.
     */
    private String currentPageUrl;

    public CFHyUrlFilter(CFHyFilterController controller){
        this.controller = controller;
    }

    /**
     * Returns true only when params is non-empty, the cached user info validates, and host is
     * "pay" with last path segment "ordinaryPay" (case-insensitive). The params JSON is parsed and
     * given a userId before the host check, so a bad params string fails even for other hosts.
     */
    private boolean handlePayScheme(String host,String path,String params){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{host, path, params}, this, changeQuickRedirect, false, 2057, new Class[]{String.class, String.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        AppMethodBeat.i(90656);
        FragmentActivity activity = controller.getFragmentActivity();
        if(TextUtils.isEmpty(params)){
            AppMethodBeat.o(90656);
            return false;
        }else{
            // A user who fails validation gets false, so the caller falls back to its own handling
            // of the URL.
            if(!UCDataCache.getUserInfo().ifValidate()){
                AppMethodBeat.o(90656);
                return false;
            }

            JSONObject c = JSON.parseObject(params);
            // Fills in a missing or empty userId from the current platform open id; for example,
            // {"orderId":"1"} becomes {"orderId":"1","userId":<open id>}. A userId that is already
            // present is kept.
            if(!c.containsKey("userId")||TextUtils.isEmpty(c.getString("userId"))){
                c.put("userId",UCDataCache.getCurPlatOpenId());
            }

            String paramString = c.toJSONString();

            if(!TextUtils.isEmpty(host)&&host.equalsIgnoreCase("pay")&&!TextUtils.isEmpty(path)&&path.equalsIgnoreCase("ordinaryPay")){
                ToastMaker.showDebugToast("命中收银台!!");
                LogEngine.getInstance().logCustom("PAY_ordinaryPay", c, null);
                H5PayOpenPlugin plugin = new H5PayOpenPlugin();
                plugin.callPayV3(activity, paramString, new IPayCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onCallback(@NonNull String redirectUrl) {
                        if (PatchProxy.proxy(new Object[]{redirectUrl}, this, changeQuickRedirect, false, 2064, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        AppMethodBeat.i(90502);
                        new LogEngine.Builder().put("url", redirectUrl).aid("11").log("CtripPayConfig_openUrl");
                        // The redirect is filtered against currentPageUrl with closeOriginal true,
                        // and it is loaded into the controller only when no rule takes it over.
                        if(!filterUrl(currentPageUrl,redirectUrl,true)){
                            controller.loadUrl(redirectUrl,null);
                        }
                        AppMethodBeat.o(90502);
                    }
                });
                AppMethodBeat.o(90656);
                return true;
            }else{
                AppMethodBeat.o(90656);
                return false;
            }
        }
    }

    /**
     * Rewrites the URL with the rule's regex, then sends ctripPay URLs to handlePayScheme and all
     * other URLs to the router. It returns true for every non-pay URL that is not empty after
     * rewriting.
     */
    private boolean handleJumpAction(String url,boolean closeOri,Activity activity, CFHyFilterConfigResponse.InterceptAction interceptAction){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, new Byte(closeOri ? (byte) 1 : (byte) 0), activity, interceptAction}, this, changeQuickRedirect, false, 2056, new Class[]{String.class, Boolean.TYPE, Activity.class, CFHyFilterConfigResponse.InterceptAction.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        AppMethodBeat.i(90640);
        if(interceptAction.jumpInfo!=null&&interceptAction.jumpInfo.replaceReg!=null){
            // Because this is replaceAll, replaceUrl may use group references. With replaceReg
            // "^a/b" and replaceUrl "x/y", "a/b?id=7" becomes "x/y?id=7".
            url = url.replaceAll(interceptAction.jumpInfo.replaceReg,interceptAction.jumpInfo.replaceUrl);
        }
        // An empty rewrite result yields false, so the URL is not taken over.
        if(TextUtils.isEmpty(url)){
            AppMethodBeat.o(90640);
            return false;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Host is the raw encoded authority and path is only the last segment. Query parameters
        // are split, decrypted where needed, and serialized back to JSON for the pay handler.
        String host = uri.getEncodedAuthority();
        String path = uri.getLastPathSegment();
        String params = JSON.toJSONString(SchemeEncryptionUtils.decryptIfNeeded(IntentUtils.splitParams1(uri)));
        if(!TextUtils.isEmpty(scheme)&&scheme.equalsIgnoreCase("ctripPay")){
            boolean result = handlePayScheme(host,path,params);
            AppMethodBeat.o(90640);
            return result;
        }else{
            ToastMaker.showDebugToast("SCHEME命中!");
            // The login path is matched with or without a leading slash and opened for a result
            // with request code 101. Every other URL goes through CTRouter.
            if("pcenter/userlogin".equals(uri.getPath())||"/pcenter/userlogin".equals(uri.getPath())){
                CFURLUtil.openUrlForResult(activity,"pcenter/userlogin",101);
            }else{
                CTRouter.openUri(activity,url);
            }

            // The web view's activity is finished only when the rule asks for it and the caller
            // allows closing. handleFilterResponse always allows it; filterUrl passes on its own
            // caller's flag.
            if(interceptAction.jumpInfo!=null&&interceptAction.jumpInfo.closeOriWebView&&closeOri){
                activity.finish();
            }
            AppMethodBeat.o(90640);
            return true;
        }
    }

    /**
     * Shows a two-button dialog built from popInfo and returns true whenever popInfo exists, even
     * though the buttons only act when their action is "call".
     */
    private boolean showPopAction(FragmentActivity activity,CFHyFilterConfigResponse.InterceptAction interceptAction){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, interceptAction}, this, changeQuickRedirect, false, 2055, new Class[]{FragmentActivity.class, CFHyFilterConfigResponse.InterceptAction.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        AppMethodBeat.i(90617);
        CFHyFilterConfigResponse.PopInfo popInfo = interceptAction.popInfo;
        if (popInfo==null){
            AppMethodBeat.o(90617);
            return false;
        }

        CFHyFilterConfigResponse.ButtonData leftButtonData = popInfo.leftButton;
        boolean isLeftNull = leftButtonData==null;

        CFHyFilterConfigResponse.ButtonData rightButtonData = popInfo.rightButton;
        boolean isRightNull = rightButtonData==null;

        String leftName = isLeftNull?"":leftButtonData.name;
        String rightName = isRightNull?"":rightButtonData.name;
        // The positive label is the right button's name, or a fixed default label when neither
        // button is configured. With only a left button, the positive text is empty and the
        // negative text is the left name.
        String name = isLeftNull&&isRightNull?"确定":rightName;
        CtripDialogExchangeModel dialogModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "cfhyDialog")
                .setDialogContext(popInfo.content)
                .setPostiveText(name)
                .setNegativeText(leftName).creat();

        CtripDialogCallBackContainer callBackContainer = new CtripDialogCallBackContainer();
        callBackContainer.negativeClickCallBack = new CtripDialogHandleEvent() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void callBack() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2062, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(90467);
                // Reads leftButton directly, so this callback relies on a left button having been
                // configured whenever the negative button can be clicked; the positive callback
                // checks rightButton, as it also serves the default confirm button.
                if("call".equalsIgnoreCase(popInfo.leftButton.action)){
                    CommonUtils.dialPhone(activity,popInfo.helpCenterNo);
                }
                AppMethodBeat.o(90467);
            }
        };

        callBackContainer.positiveClickCallBack = new CtripDialogHandleEvent() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void callBack() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2063, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(90480);
                // Checks rightButton for null because this handler also backs the default button
                // shown when no buttons are configured.
                if(popInfo.rightButton!=null&&"call".equalsIgnoreCase(popInfo.rightButton.action)){
                    CommonUtils.dialPhone(activity,popInfo.helpCenterNo);
                }
                AppMethodBeat.o(90480);
            }
        };
        // The dialog is shown without waiting, so the true result means only that the dialog was
        // requested, not that a button was chosen.
        CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), dialogModel, callBackContainer, null, null);
        AppMethodBeat.o(90617);
        return true;
    }

    /**
     * Logs the rule hit, then dispatches on the type, case-insensitively. close returns true and
     * finishes only if closeOriginal is set. stop returns true and does nothing else, so the
     * navigation is dropped. home opens the home activity with the tab id and leaves the current
     * one open. none and unknown types return false.
     */
    public boolean handleInterceptAction(String overrideUrl,boolean closeOriginal, CFHyFilterConfigResponse.InterceptAction interceptAction, String configId){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{overrideUrl, new Byte(closeOriginal ? (byte) 1 : (byte) 0), interceptAction, configId}, this, changeQuickRedirect, false, 2054, new Class[]{String.class, Boolean.TYPE, CFHyFilterConfigResponse.InterceptAction.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        AppMethodBeat.i(90601);
        // Without an activity or an action, nothing can be shown or finished, so the URL is left
        // to the caller.
        if(controller.getFragmentActivity()==null||interceptAction==null){
            AppMethodBeat.o(90601);
            return false;
        }else{
            FragmentActivity activity = controller.getFragmentActivity();
            String type = interceptAction.type;
            logFilterEvent(configId,type,interceptAction.cPageUrl,interceptAction.cOriUrl);
            if("jump".equalsIgnoreCase(type)){
                boolean result = handleJumpAction(overrideUrl,closeOriginal,activity,interceptAction);
                AppMethodBeat.o(90601);
                return result;
            }else if("close".equalsIgnoreCase(type)){
                ToastMaker.showDebugToast("CLOSE命中!");
                if(closeOriginal){
                    activity.finish();
                }
                AppMethodBeat.o(90601);
                return true;
            }else if("pop".equalsIgnoreCase(type)){
                boolean result = showPopAction(activity,interceptAction);
                AppMethodBeat.o(90601);
                return result;
            }else if("stop".equalsIgnoreCase(type)){
                ToastMaker.showDebugToast("STOP命中!");
                AppMethodBeat.o(90601);
                return true;
            }else if("load".equalsIgnoreCase(type)){
                ToastMaker.showDebugToast("LOAD命中!");
                // Only a non-empty replaceUrl starting with "http", which includes https, is
                // loaded. Otherwise control falls through to the final false.
                if(interceptAction.jumpInfo!=null&&!TextUtils.isEmpty(interceptAction.jumpInfo.replaceUrl)&&interceptAction.jumpInfo.replaceUrl.startsWith("http")){
                    controller.loadUrl(interceptAction.jumpInfo.replaceUrl,null);
                    AppMethodBeat.o(90601);
                    return true;
                }

            }else if("home".equalsIgnoreCase(type)){
                ToastMaker.showDebugToast("back home 命中!");
                Intent intent = new Intent();
                intent.setClass(activity, UCHomeActivity.class);
                intent.putExtra("tabId",interceptAction.tabId);
                activity.startActivity(intent);
                AppMethodBeat.o(90601);
                return true;
            }else if("none".equalsIgnoreCase(type)){
                ToastMaker.showDebugToast("NONE命中!");
                AppMethodBeat.o(90601);
                return false;
            }
            AppMethodBeat.o(90601);
            return false;
        }
    }

    /**
     * Sends nothing unless both URLs are non-empty. An empty action gives the plain
     * CFHY_Filter_Url event with just the two URLs, which is the form filterUrl's call takes.
     * Otherwise the action and configId are added under CFHY_Filter_Url_Action.
     */
    public void logFilterEvent(String configId,String action,String pageUrl,String oriUrl){
        if (PatchProxy.proxy(new Object[]{configId, action, pageUrl, oriUrl}, this, changeQuickRedirect, false, 2061, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(90718);
        if(TextUtils.isEmpty(pageUrl)||TextUtils.isEmpty(oriUrl)){
            AppMethodBeat.o(90718);
            return;
        }

        // Exceptions while building or sending the log entry are caught and dropped, so logging
        // cannot interrupt navigation.
        try{
            JSONObject c = new JSONObject();
            String event;
            if(TextUtils.isEmpty(action)){
                event = "CFHY_Filter_Url";
            }else{
                c.put("action",action);
                c.put("configId",configId);
                event = "CFHY_Filter_Url_Action";
            }

            c.put("pageUrl",pageUrl);
            c.put("oriUrl",oriUrl);
            LogEngine.getInstance().logCustom(event, c, null);
        }catch (Exception e){

        }
        AppMethodBeat.o(90718);
    }


    /**
     * Completes a remote rule. fromUrl must already be set, which requestFilterConfig's onResponse
     * does. A null data action falls through handleInterceptAction's null check and loads the
     * original URL.
     */
    public void handleFilterResponse(String configId, CFHyFilterConfigResponse response){
        if (PatchProxy.proxy(new Object[]{configId, response}, this, changeQuickRedirect, false, 2059, new Class[]{String.class, CFHyFilterConfigResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(90699);
        CFHyFilterConfigResponse.InterceptAction interceptAction = response.data;
        if(interceptAction!=null){
            // Stamps the action with the current page and original URL so the log call inside
            // handleInterceptAction has both values.
            interceptAction.cPageUrl = currentPageUrl;
            interceptAction.cOriUrl = response.fromUrl;
        }

        // closeOriginal is always true here, so a remote jump or close rule may finish the
        // activity.
        if(!handleInterceptAction(response.fromUrl,true,interceptAction,configId)){
            controller.loadUrl(response.fromUrl,null);
        }
        AppMethodBeat.o(90699);
    }

    /**
     * Returns true when a rule took the URL over, including a remote rule whose outcome is still
     * pending. Rules are tried in list order and only the first match counts. For example, with
     * [A: loadJS, matches] and [B: local "none", matches], A is skipped, B runs and returns false,
     * and the loop ends with handle false.
     */
    public boolean filterUrl(String pageUrl,String cOriUrl,boolean closeOriginal){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pageUrl, cOriUrl, new Byte(closeOriginal ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2053, new Class[]{String.class, String.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        AppMethodBeat.i(90560);
        if(controller.getFragmentActivity()==null||TextUtils.isEmpty(pageUrl)){
            AppMethodBeat.o(90560);
            return false;
        }else{
            // Saved before any rule runs so that later asynchronous callbacks can read the page
            // this filter call came from.
            currentPageUrl = pageUrl;
            logFilterEvent("","",pageUrl,cOriUrl);
            boolean handle = false;


            List<CFHyFilterConfigResponse.ConfigInfo> configs = CFHyConfigHelper.getConfigs();

            for(CFHyFilterConfigResponse.ConfigInfo config:configs){
                if(!config.ifOverrideUrlMatch(pageUrl,cOriUrl)){
                    continue;
                }
                // loadJS rules are skipped here, even when they match, so a later rule can still
                // take the URL.
                if("loadJS".equalsIgnoreCase(config.action.type)){
                    continue;
                }
                // Set before a remote request, so filterUrl reports the URL as handled and leaves
                // its eventual load to the request callbacks.
                handle = true;
                if(config.remote){
                    requestFilterConfig(config.configId,pageUrl,cOriUrl);
                }else{
                    CFHyFilterConfigResponse.InterceptAction action = config.action;
                    // The cached rule's action object itself is stamped, so these fields hold the
                    // values from the latest call that used this rule.
                    action.cPageUrl = pageUrl;
                    action.cOriUrl = cOriUrl;
                    handle = handleInterceptAction(cOriUrl,closeOriginal,action,config.configId);
                }
                break;
            }

            // When no rule took the URL, including a local rule that returned false, URLs
            // containing this host fragment are loaded with a Referer header and reported as
            // handled.
            if(!handle&&cOriUrl.contains("shandw.com")){
                HashMap<String,String> extraHeaders = new HashMap<String,String>();
                extraHeaders.put("Referer","http://www.shandw.com");
                controller.loadUrl(cOriUrl,extraHeaders);
                AppMethodBeat.o(90560);
                return true;
            }
            AppMethodBeat.o(90560);
            return handle;
        }
    }

    /**
     * Loads the URL with no extra headers. It is used when a remote rule request fails or returns
     * no body.
     */
    public void loadFallbackUrl(String url){
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 2060, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(90703);
        controller.loadUrl(url,null);
        AppMethodBeat.o(90703);
    }

    /**
     * Asks the server for the action of a remote rule. The request carries the rule id, both URLs
     * and the installed hybrid packages. The answer arrives after filterUrl has already returned
     * true, so each callback path must end in a load or an action.
     */
    public void requestFilterConfig(String configId,String pageUrl,String overrideUrl){
        if (PatchProxy.proxy(new Object[]{configId, pageUrl, overrideUrl}, this, changeQuickRedirect, false, 2058, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(90687);
        CFHyFilterConfigRequest request = new CFHyFilterConfigRequest();
        request.configId = configId;
        request.pageUrl = pageUrl;
        request.oriUrl = overrideUrl;


        // Package info is read by reflection. Each map such as {productCode:"p1",
        // newestHybridPackageInfoID:12} becomes {"productCode":"p1","buildId":12} in the JSON
        // array sent as packageInfos.
        ArrayList<HashMap<String,Object>> lists = (ArrayList<HashMap<String, Object>>) ReflectUtils.invokeStaticMethod(PackageListRequest.class,"allRequestedProductListV2");
        JSONArray c = new JSONArray();
        for(HashMap<String,Object> map : lists){
            String productCode = (String) map.get("productCode");
            int buildId = (Integer) map.get("newestHybridPackageInfoID");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productCode",productCode);
            jsonObject.put("buildId",Integer.valueOf(buildId));
            c.add(jsonObject);
        }
        request.packageInfos = c.toJSONString();

        CTHTTPRequest httpRequest = CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(),request,CFHyFilterConfigResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<CFHyFilterConfigResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2066, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(90524);
                // A network error loads the original URL, so the page is not left without a
                // navigation.
                loadFallbackUrl(overrideUrl);
                AppMethodBeat.o(90524);
            }

            @Override
            public void onResponse(CTHTTPResponse<CFHyFilterConfigResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2065, new Class[]{CTHTTPResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(90520);
                if(response!=null&&response.responseBean!=null){
                    CFHyFilterConfigResponse filterResponse = (CFHyFilterConfigResponse) response.responseBean;
                    // The response body does not carry the URL it was requested for, so it is
                    // attached here before handleFilterResponse reads it.
                    filterResponse.fromUrl = overrideUrl;
                    handleFilterResponse(configId,filterResponse);
                }else{
                    // A missing response or body is treated like an error and falls back to
                    // loading the original URL.
                    loadFallbackUrl(overrideUrl);
                }
                AppMethodBeat.o(90520);
            }
        });
        AppMethodBeat.o(90687);
    }
}
