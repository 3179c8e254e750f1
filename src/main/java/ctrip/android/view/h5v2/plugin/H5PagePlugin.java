/*
 * Exposes page-level commands to JavaScript running in a WebView. Each @JavascriptInterface method
 * parses its argument string with H5URLCommand, checks permissionIsGranted under TAG and, in most
 * cases, posts the real work to mHandler. Results return to the page through callBackToH5, keyed
 * by the command's callback tag. Navigation methods close activities, trim the H5PageManager list
 * or update ActivityStack and CtripPageManager, while the render-check methods drive CTUIWatch on
 * parentActivity using arguments converted by pageRenderCheckParams and userInfo. Every method and
 * every posted Runnable first offers the call to PatchProxy and returns early when the result
 * reports isSupported.
 */
package ctrip.android.view.h5v2.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.ctrip.apm.uiwatch.CTUIWatch;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.reactnative.modules.NativePageModule;
import ctrip.android.view.h5.util.H5Global;
import ctrip.business.page.CtripPageManager;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parentActivity, h5Fragment, mWebView and mHandler are not declared here, so they come from
 * H5Plugin; the methods below read them both on the calling thread and again inside posted
 * runnables.
 */
public class H5PagePlugin extends H5Plugin{
    /**
     * Static handle passed to every PatchProxy.proxy call in this class and its inner classes, so
     * it is shared by all instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Paired with each method's own name in permissionIsGranted, so permission is decided per
     * command rather than once for the plugin.
     */
    public String TAG = "Page_a";

    /**
     * 开始UI采集前参数检查
     */
    private NativePageModule.PageRenderInfo pageRenderCheckParams(JSONObject option) {
        // Builds the CTUIWatch render settings from the command arguments. Missing keys keep their
        // defaults, so {"edgeIgnoreTop":44} yields top 44.0, bottom -1.0 and
        // disableAutoRenderCheck false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { option }, (Object)this, changeQuickRedirect, false, 29842, new Class[] { JSONObject.class });
        if (proxyResult.isSupported) {
            return (NativePageModule.PageRenderInfo) proxyResult.result;
        }
        NativePageModule.PageRenderInfo pageRenderInfo = new NativePageModule.PageRenderInfo();

        // -1 is also what remains when a key is present but not numeric, because optDouble falls
        // back to -1.0.
        float edgeIgnoreTop = -1;
        float edgeIgnoreBottom = -1;
        boolean disableAutoRenderCheck = false;

        if (option.has("edgeIgnoreTop")) {
            // The double is narrowed to float, so very precise values lose digits.
            edgeIgnoreTop = (float) option.optDouble("edgeIgnoreTop", -1.0);
        }
        if (option.has("edgeIgnoreBottom")) {
            edgeIgnoreBottom = (float) option.optDouble("edgeIgnoreBottom", -1.0);
        }
        if (option.has("disableAutoCheckRender")) {
            disableAutoRenderCheck = option.optBoolean("disableAutoCheckRender", false);
        }

        pageRenderInfo.edgeIgnoreTop = edgeIgnoreTop;
        pageRenderInfo.edgeIgnoreBottom = edgeIgnoreBottom;
        pageRenderInfo.disableAutoRenderCheck = disableAutoRenderCheck;
        // extInfo is null unless the arguments carry a "userInfo" object that converts cleanly.
        pageRenderInfo.extInfo = userInfo(option);
        return pageRenderInfo;
    }

    public static Map<String, String> userInfo(JSONObject option) {
        // The static variant passes null as the target and true as the static flag to PatchProxy.
        // Converts the "userInfo" object to a flat string map through its JSON text. It returns
        // null when option is null or the key is missing. It also returns null when the value is
        // not an object (getJSONObject throws) or the conversion fails, so callers may pass a null
        // dict.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { option }, null, changeQuickRedirect, true, 29843, new Class[] { JSONObject.class });
        if (proxyResult.isSupported) {
            return (Map<String, String>) proxyResult.result;
        }
        if (option != null && option.has("userInfo")) {
            try {
                return JsonUtils.toSimpleMap(option.getJSONObject("userInfo").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @JavascriptInterface
    public void back(String argumentStr) {
        String LOG_FUNCTION_NAME = "back";
        // The || short-circuits, so permission is only checked when PatchProxy did not take the
        // call, and a denied call returns silently.
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29829, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME))
            return;
        writeLog(argumentStr);
        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        final JSONObject jsonObjectArgDict = cmd.getArgumentsDict();
        // A command with no argument dict does nothing at all; no callback is sent.
        if (jsonObjectArgDict != null) {
            // Activity finishing runs on mHandler's thread rather than the JavaScript bridge
            // thread that invoked this method.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29849, new Class[0]).isSupported)
                        return;
                    if (!(parentActivity != null))
                        return;

                    // Defaults are level 0 and animated true. If parsing throws, say on
                    // {"level":2,"animated":"x"}, the values read before the failure are kept, so
                    // lv is 2 and animated stays true.
                    int lv = 0;
                    boolean animated = true;
                    if (jsonObjectArgDict != null) {
                        try {
                            if (jsonObjectArgDict.has("level")) {
                                lv = jsonObjectArgDict.getInt("level");
                            }
                            if (jsonObjectArgDict.has("animated")) {
                                animated = jsonObjectArgDict.getBoolean("animated");
                            }
                        } catch (JSONException e) {
                        }
                    }
                    // A positive level is handed to ActivityStack to go back that many levels.
                    // Zero or a negative level closes only parentActivity.
                    if (lv > 0) {
                        ActivityStack.goBacckToAssignLevelActivity(lv, animated);
                    } else {
                        if (!animated) {
                            // Without animation, CtripBaseActivity gets its no-animation finish,
                            // and any other activity falls back to a plain finish.
                            if (parentActivity instanceof CtripBaseActivity) {
                                ((CtripBaseActivity) parentActivity).finishWithNoAnim();
                            } else {
                                parentActivity.finish();
                            }
                        } else {
                            parentActivity.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Native回退到指定页面
     * @param argumentStr
     */
    @JavascriptInterface
    public void backToPage(String argumentStr){
        String LOG_FUNCTION_NAME = "backToPage";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29830, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME) )return;
        writeLog(argumentStr);
        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        JSONObject jsonObjectArgDict = cmd.getArgumentsDict();
        if(jsonObjectArgDict!=null){
            // An empty or missing pageName can never match, because entries with empty names are
            // skipped below, so such a call always ends in the -201 error.
            final String pageName = jsonObjectArgDict.optString("pageName","");
            // The callback string is stored in the shared H5Global field before the post, even
            // when the page is later not found.
            H5Global.h5WebViewCallbackString = jsonObjectArgDict.optString("callbackString", "");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29850, new Class[0]).isSupported) return;
                    //找到当前页面
                    ArrayList<H5PageObject> list =  H5PageManager.getH5PageList();
                    // The first entry whose name matches case-insensitively is the target, so
                    // duplicates deeper in the list are ignored.
                    int currentIndex = -1;
                    for(int i=0;i<list.size();i++){
                        H5PageObject h5PageObject = list.get(i);
                        if(!StringUtil.emptyOrNull(h5PageObject.pageName)&&h5PageObject.pageName.equalsIgnoreCase(pageName)){
                            currentIndex = i;
                            break;
                        }
                    }
                    //Destroy
                    if(currentIndex>=0){
                        // The list is walked from the end toward the match so that list.remove(i)
                        // never shifts an index still to be visited. With size 5 and a match at 1,
                        // indices 4, 3 and 2 are removed, leaving two entries.
                        for(int i= list.size()-1; i>currentIndex; i--){
                            H5PageObject h5PageObject = list.get(i);
                            if(h5PageObject.h5Container!=null){
                                Fragment h5Container = h5PageObject.h5Container;
                                if(h5Container!=null){
                                    Activity activity = h5Container.getActivity();
                                    if(activity!=null){
                                        activity.finish();
                                        // Zero resources suppress the closing transition for each
                                        // activity finished here.
                                        activity.overridePendingTransition(0, 0);
                                    }
                                }
                            }
                            // An entry is removed from the list even when it has no fragment or
                            // activity to close.
                            list.remove(i);
                        }
                    }
                    if(currentIndex==-1){
                        // A failed lookup reports an error message; a success calls back with no
                        // data.
                        callBackToH5(cmd.getCallbackTagName(),"(-201)指定的PageName未找到",null);
                    }else{
                        callBackToH5(cmd.getCallbackTagName(),null);
                    }
                }
            });
        }
    }

    /**
     * 关闭切换页面加载动画
     * @param argumentStr
     */
    @JavascriptInterface
    public void hideLoadingPage(String argumentStr){
        String LOG_FUNCTION_NAME = "hideLoadingPage";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29832, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME) )return;
        writeLog(argumentStr);
        // With no fragment the call returns without any callback to the page.
        if(h5Fragment == null) return;
        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29852, new Class[0]).isSupported) return;
                // h5Fragment is checked again because it can change between posting and running.
                if (h5Fragment != null) {
                    h5Fragment.hideLoadingView();
                }
                // The page is acknowledged even if the fragment disappeared before this ran.
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 使用新的检测方式后，js回调该方法通知native本页面数据加载完毕
     * @param ttiCheckedInfo
     */
    @JavascriptInterface
    public void checkFinish(String ttiCheckedInfo){
        if (PatchProxy.proxy(new Object[] { ttiCheckedInfo }, (Object)this, changeQuickRedirect, false, 29838, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, "checkFinish")) {
            return;
        }
        // The fragment's web view takes precedence; the return keeps the plugin's own mWebView
        // from also receiving the value.
        if(h5Fragment!=null&&h5Fragment.mWebView!=null){
            h5Fragment.mWebView.ttiCheckedInfo = ttiCheckedInfo;
            return;
        }
        if(mWebView!=null){
            mWebView.ttiCheckedInfo = ttiCheckedInfo;
        }
    }

    /**
     * 直接回调H5，不做其他处理
     * @param argumentStr
     */
    @JavascriptInterface
    public void enableDragAnimation(String argumentStr){
        String LOG_FUNCTION_NAME = "enableDragAnimation";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29833, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME))return;
        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        // The page is acknowledged immediately on the invoking thread, without mHandler; the
        // arguments are not inspected.
        callBackToH5(cmd.getCallbackTagName(),null);
    }

    /**
     * 重新加载当前页面
     * @param argumentStr
     */
    @JavascriptInterface
    public void reloadCurrentPage(String argumentStr){
        String LOG_FUNCTION_NAME = "reloadCurrentPage";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29834, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME))return;
        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29853, new Class[0]).isSupported) return;
                String url = "";
                // The fragment's web view is preferred over the plugin's. url stays empty when
                // neither exists, and nothing is reloaded.
                if (h5Fragment != null && h5Fragment.mWebView != null) {
                    h5Fragment.mWebView.reload();
                    url = h5Fragment.mWebView.getUrl();
                }else if(mWebView!=null){
                    mWebView.reload();
                    url = mWebView.getUrl();
                }
                String callbackTagName = cmd.getCallbackTagName();
                //如果是hybrid站内页面自动刷新
                if ("auto_x_reloadCurrentPage".equalsIgnoreCase(callbackTagName)) {
                    HashMap<String, String> logMap = new HashMap<String, String>();
                    logMap.put("pageURL", url);
                    UBTLogUtil.logTrace("o_auto_reload_H5_page", logMap);
                } else {
                    callBackToH5(callbackTagName, null);
                }
            }
        });
    }

    /**
     * 回退到注册栈中指定名称的页面
     * @param argumentStr
     */
    @JavascriptInterface
    public void popToPage(String argumentStr){
        String LOG_FUNCTION_NAME = "popToPage";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29835, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME))return;
        H5URLCommand h5URLCommand = new H5URLCommand(argumentStr);
        final JSONObject arguments = h5URLCommand.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29854, new Class[0]).isSupported) return;
                // Null arguments or an empty "name" make this a no-op, and no callback is sent in
                // either case.
                if (arguments != null) {
                    String name = arguments.optString("name");
                    JSONObject info = arguments.optJSONObject("info");
                    if (!TextUtils.isEmpty(name)) {
                        // goBack returns the proxy of the page registered under name, or null when
                        // none is found. The target is then notified first and CtripPageManager
                        // second, with info that is null when absent or not an object.
                        ActivityStack.ActivityProxy activity = ActivityStack.goBack(H5PagePlugin.this.parentActivity, name);
                        if (activity != null) {
                            activity.onPopBack(name, info);
                            CtripPageManager.instance().popPageWithCallback(activity, name, info);
                        }
                    }
                }
            }
        });
    }

    /**
     * 进行字符串页面注册
     * @param argumentStr
     */
    @JavascriptInterface
    public void registerPage(String argumentStr){
        String LOG_FUNCTION_NAME = "registerPage";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29836, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME))return;
        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29855, new Class[0]).isSupported)  return;
                JSONObject argument = cmd.getArgumentsDict();
                if (argument == null)
                    return;
                // An empty or missing name skips registration without a callback.
                String pageName = argument.optString("name");
                String callbackString = cmd.getCallbackTagName();
                if (!TextUtils.isEmpty(pageName)) {
                    ActivityStack.ActivityProxy activity = null;
                    // parentActivity is preferred, then the fragment's activity. If neither is an
                    // ActivityProxy, activity stays null and is still passed to setActivityID.
                    if (parentActivity instanceof ActivityStack.ActivityProxy) {
                        activity = (ActivityStack.ActivityProxy) parentActivity;
                    } else if (h5Fragment != null && h5Fragment.getActivity() instanceof ActivityStack.ActivityProxy) {
                        activity = (ActivityStack.ActivityProxy) h5Fragment.getActivity();
                    }
                    ActivityStack.setActivityID(activity, pageName);
                    // The command's callback tag is recorded under the page name in
                    // CtripPageManager.
                    CtripPageManager.instance().addHybridPageCallback(pageName, callbackString);
                }
            }
        });
    }

    /**
     * 获取注册的页面
     * @param argumentStr
     */
    @JavascriptInterface
    public void getRegisteredPageList(String argumentStr){
        String LOG_FUNCTION_NAME = "getRegisteredPageList";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29837, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME))return;
        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29856, new Class[0]).isSupported)   return;
                String callbackString = cmd.getCallbackTagName();
                // A callback tag is required; without one, the "illegal parameters" error goes to
                // that same empty tag.
                if (!TextUtils.isEmpty(callbackString)) {
                    List<String> stackList = ActivityStack.getActivityStackList();
                    // A null stack is answered with an empty array rather than an error.
                    if (stackList == null) {
                        stackList = new ArrayList<>();
                    }
                    // This is the fastjson JSONArray imported above, not org.json, and it is what
                    // callBackToH5 receives as data.
                    JSONArray response = new JSONArray();
                    for (String str : stackList) {
                        response.add(str);
                    }
                    callBackToH5(callbackString, response);
                } else {
                    callBackToH5(callbackString, "illegal parameters", null);
                }
            }
        });
    }

    /**
     * 开始自定义采集，注册sdk采集结束以及采集结果回调
     * @param argumentStr
     */
    @JavascriptInterface
    public void startPageRenderCheck(String argumentStr){
        String LOG_FUNCTION_NAME = "startPageRenderCheck";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29840, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME))return;

        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29847, new Class[0]).isSupported) return;
                String pageName = "";
                String pageId = "";
                JSONObject argument = cmd.getArgumentsDict();
                // Null arguments become an empty object so the has/opt calls below work and every
                // default applies.
                if (argument == null)
                    argument = new JSONObject();
                // Without a parent activity, nothing is configured and no watch starts.
                if(parentActivity==null) return;
                if (argument.has("pageId")) {
                    pageId = argument.optString("pageId", "");
                    CTUIWatch.getInstance().setPageID(parentActivity, pageId);//pageId
                }
                // Both keys feed setPageID, and pageName is applied after pageId, so pageName wins
                // when both are present.
                if (argument.has("pageName")) {
                    pageName = argument.optString("pageName", "");
                    CTUIWatch.getInstance().setPageID(parentActivity, pageName);//pageName
                }
                NativePageModule.PageRenderInfo pageRenderInfo = pageRenderCheckParams(argument);
                if (pageRenderInfo.extInfo != null) {
                    CTUIWatch.getInstance().setExtPageUserInfo(parentActivity,pageRenderInfo.extInfo);
                }
                boolean disableAutoRenderCheck = pageRenderInfo.disableAutoRenderCheck;
                if (argument.has("option")) {
                    // optJSONObject yields null when "option" is present but not an object, and
                    // that null is still passed on.
                    JSONObject option = argument.optJSONObject("option");
                    CTUIWatch.getInstance().setH5Options(parentActivity, option);
                }
                // targetPageRef stays null when the key is absent.
                String targetPageRef = null;
                try {
                    if (argument.has("targetPageRef")) {
                        targetPageRef = argument.optString("targetPageRef");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // "time" is read as a double and truncated to long, so 1500.7 becomes 1500 and a
                // missing key gives 0. When CTUIWatch invokes the callback, the fragment runs its
                // own UI watch check if it still exists.
                CTUIWatch.getInstance().startWatch(parentActivity, disableAutoRenderCheck, (long) argument.optDouble("time", 0), pageRenderInfo.edgeIgnoreTop, pageRenderInfo.edgeIgnoreBottom, targetPageRef, new CTUIWatch.StartWatchCallback() {
                    @Override
                    public void startWatch() {
                        if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29848, new Class[0]).isSupported) return;
                        if (h5Fragment != null) {
                            h5Fragment.doUIWatchCheck();
                        }
                    }
                });
            }
        });
    }

    /**
     * H5通知自定义渲染检测结束
     * @param argumentStr
     */
    @JavascriptInterface
    public void finishCustomRenderCheck(String argumentStr){
        String LOG_FUNCTION_NAME = "finishCustomRenderCheck";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29839, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME)) return;
        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29846, new Class[0]).isSupported) return;
                JSONObject argument = cmd.getArgumentsDict();
                // Success is assumed unless the page sends an explicit false, so null arguments or
                // a missing key both report true.
                boolean loadSuccess = argument == null || argument.optBoolean("loadSuccess", true);
                // userInfo accepts the possibly null dict and yields null when there is nothing to
                // attach.
                Map<String, String> userInfoMap = userInfo(argument);
                if (parentActivity != null) {
                    CTUIWatch.getInstance().customWatchEnd(parentActivity, loadSuccess, userInfoMap);
                }
            }
        });
    }

    /**
     * 通知SDK结束采集
     * @param argumentStr
     */
    @JavascriptInterface
    public void stopPageRenderCheck(String argumentStr){
        String LOG_FUNCTION_NAME = "stopPageRenderCheck";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29841, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME)) return;
        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        // This runs directly on the invoking thread, not through mHandler, and passes
        // parentActivity without a null check.
        CTUIWatch.getInstance().customWatchStop(parentActivity, userInfo(cmd.getArgumentsDict()));
    }

    /**
     * 显示页面加载动画
     * @param argumentStr
     */
    @JavascriptInterface
    public void showLoadingPage(String argumentStr){
        String LOG_FUNCTION_NAME = "showLoadingPage";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29831, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME)) return;
        writeLog(argumentStr);
        if(h5Fragment==null) return;
        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29851, new Class[0]).isSupported) return;
                JSONObject jsonObject = cmd.getArgumentsDict();
                // Null arguments mean no loading view and no callback.
                if(jsonObject!=null){
                    // A "meta" object selects the message variant, with tipsMessage defaulting to
                    // an empty string. Otherwise the default loading view is shown.
                    JSONObject meta = jsonObject.optJSONObject("meta");
                    if(meta!=null){
                        String tipsMessage = meta.optString("tipsMessage","");
                        if (h5Fragment != null) {
                            h5Fragment.showLoadingView(tipsMessage);
                        }
                    }else{
                        if (h5Fragment != null) {
                            h5Fragment.showLoadingView();
                        }
                    }
                    // The callback is sent only for non-null arguments, whether or not the
                    // fragment still existed.
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            }
        });
    }

    /**
     * Passes a page name from the page to the fragment and acknowledges the call. The name is read
     * before posting, and only the fragment update and callback are deferred.
     */
    @JavascriptInterface
    public void setPageName(String argumentStr){
        String LOG_FUNCTION_NAME = "setPageName";
        if (PatchProxy.proxy(new Object[] { argumentStr }, (Object)this, changeQuickRedirect, false, 29828, new Class[] { String.class }).isSupported || !permissionIsGranted(TAG, LOG_FUNCTION_NAME)) return;
        writeLog(argumentStr);
        // With no fragment, the call returns without a callback.
        if(h5Fragment == null) return;
        final H5URLCommand cmd = new H5URLCommand(argumentStr);
        final JSONObject jsonObjectArgDict = cmd.getArgumentsDict();
        // A command without an argument dict is dropped with no callback.
        if(jsonObjectArgDict!=null){
            String pageNameTemp = "";

            // A missing pageName sets an empty name on the fragment rather than being rejected.
            pageNameTemp = jsonObjectArgDict.optString("pageName", "");

            // The value is copied into a final local so the anonymous Runnable can capture it.
            final String pageName = pageNameTemp;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 29845, new Class[0]).isSupported)  return;
                    // The fragment is checked again at run time, but the callback is sent
                    // regardless.
                    if (h5Fragment != null) {
                        h5Fragment.setPageName(pageName);
                    }
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            });
        }
    }
}
