/*
 * JavaScript-callable bridge methods that let an H5 page drive its host screen. They name the
 * page, show or hide a loading view, close the activity or unwind the activity stack, reload,
 * register with the shared page stack, and run CTUIWatch render checks. Each method turns its
 * URL-style argument into an H5URLCommand to get an argument dictionary and a callback tag. Most
 * of them post the work onto mHandler instead of acting on the JavaScript bridge thread. Results
 * return through callBackToH5 with that tag. backToPage reads and trims the list kept by
 * H5PageManager.
 */
package ctrip.android.view.h5.plugin;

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
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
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

public class H5PagePlugin extends H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "Page_a";

    public H5PagePlugin() {
    }

    public H5PagePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5PagePlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    /**
     * 设置页面名称
     */
    @JavascriptInterface
    public void setPageName(String objectURL) {
        // When the Robust redirect reports the call as supported, the method returns and its own
        // body does not run. Each bridge method and each posted task here opens with the same
        // guard.
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28920, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(objectURL);
        if (h5Fragment == null) {
            return;
        }
        final H5URLCommand command = new H5URLCommand(objectURL);
        JSONObject arguments = command.getArgumentsDict();
        if (arguments == null)
            return;
        // A missing pageName becomes the empty string, so the fragment is still renamed, to "".
        final String pageName = arguments.optString("pageName", "");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28936, new Class[0]).isSupported) {
                    return;
                }
                // The fragment is checked again because it can be cleared between posting and
                // running. The callback is sent to JavaScript either way.
                if (h5Fragment != null)
                    h5Fragment.setPageName(pageName);
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 显示Loading View
     */
    @JavascriptInterface
    public void showLoadingPage(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28923, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(objectURL);
        if (h5Fragment == null) {
            return;
        }
        final H5URLCommand command = new H5URLCommand(objectURL);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28942, new Class[0]).isSupported) {
                    return;
                }
                JSONObject arguments = command.getArgumentsDict();
                // When the arguments are missing, the task returns before the callback, so the
                // page gets no reply.
                if (arguments == null)
                    return;
                JSONObject meta = arguments.optJSONObject("meta");
                // If a meta object is present, its tipsMessage is shown, or an empty message when
                // that key is absent. Without meta, the default loading view is used.
                if (meta != null) {
                    String tipsMessage = meta.optString("tipsMessage", "");
                    if (h5Fragment != null) {
                        h5Fragment.showLoadingView(tipsMessage);
                    }
                } else {
                    if (h5Fragment != null) {
                        h5Fragment.showLoadingView();
                    }
                }
                callBackToH5(command.getCallbackTagName(), null);
            }
        });

    }

    /**
     * 隐藏Loading View
     */
    @JavascriptInterface
    public void hideLoadingPage(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28924, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(objectURL);
        if (h5Fragment == null) {
            return;
        }
        final H5URLCommand command = new H5URLCommand(objectURL);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28943, new Class[0]).isSupported) {
                    return;
                }
                if (h5Fragment != null) {
                    h5Fragment.hideLoadingView();
                }
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 关闭当前视图。
     */
    @JavascriptInterface
    public void back(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28921, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(objectURL);
        final H5URLCommand command = new H5URLCommand(objectURL);
        // Null arguments stop here, before anything is posted. back never calls callBackToH5 in
        // any case.
        if (command.getArgumentsDict() == null) {
            return;
        }
        final JSONObject jsonObjectArgDict = command.getArgumentsDict();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28940, new Class[0]).isSupported) {
                    return;
                }
                if (h5Activity == null)
                    return;
                // The defaults close only this activity, with animation, when level and animated
                // are absent.
                int level = 0;
                boolean backAnimation = true;
                try {
                    if (jsonObjectArgDict != null)
                        if (jsonObjectArgDict.has("level"))
                            level = jsonObjectArgDict.getInt("level");
                    if (jsonObjectArgDict != null)
                        if (jsonObjectArgDict.has("animated"))
                            backAnimation = jsonObjectArgDict.getBoolean("animated");
                } catch (JSONException e) {
                    backAnimation = true;
                }
                // For example, level 2 unwinds two levels through ActivityStack with the given
                // animation flag. Level 0 or a negative level with animated false finishes without
                // animation. Otherwise the activity finishes normally.
                if (level > 0)
                    ActivityStack.goBacckToAssignLevelActivity(level, backAnimation);
                else if (!backAnimation)
                    h5Activity.finishWithNoAnim();
                else
                    h5Activity.finish();

            }
        });

    }


    /**
     * 关闭到指定页面
     */
    @JavascriptInterface
    public void backToPage(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28922, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(objectURL);
        final H5URLCommand command = new H5URLCommand(objectURL);
        final JSONObject args = command.getArgumentsDict();
        if (args == null)
            return;
        final String pageName = args.optString("pageName", "");
        // callbackString is stored globally before the task is posted, so it is set even when the
        // named page is later not found.
        H5Global.h5WebViewCallbackString = args.optString("callbackString", "");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28941, new Class[0]).isSupported) {
                    return;
                }

                ArrayList<H5PageObject> h5PageList = H5PageManager.getH5PageList();
                int index = -1;
                // Takes the first, oldest entry whose non-empty name equals pageName, ignoring
                // case. Entries with empty names are skipped.
                for (int i = 0; i < h5PageList.size(); i++) {
                    H5PageObject h5Page = h5PageList.get(i);
                    if (!StringUtil.emptyOrNull(h5Page.pageName) && h5Page.pageName.equalsIgnoreCase(pageName)) {
                        index = i;
                        break;
                    }
                }
                // Every entry above the match is removed from the top down, and the matched page
                // stays. For example, list [A,B,C,D] with pageName "b" gives index 1, then D and C
                // are finished and removed.
                if (index >= 0) {
                    for (int i = h5PageList.size() - 1; i > index; i--) {
                        H5PageObject h5Page = h5PageList.get(i);
                        Fragment fragment = h5Page.h5Container;
                        if (fragment != null) {
                            Activity topMostActivity = fragment.getActivity();
                            if (topMostActivity != null) {
                                topMostActivity.finish();
                                // Setting both transitions to 0 right after finish suppresses the
                                // exit animation for each closed page.
                                topMostActivity.overridePendingTransition(0, 0);
                            }
                        }
                        // The entry is removed even when it has no fragment or activity, so the
                        // shared list still shrinks to the match.
                        h5PageList.remove(i);
                    }
                }
                // A name that was never found reports error -201 to the page. Nothing is closed in
                // that case.
                if (index == -1) {
                    callBackToH5(command.getCallbackTagName(), "(-201)指定的PageName未找到", null);
                } else {
                    callBackToH5(command.getCallbackTagName(), null);
                }

            }
        });

    }

    /**
     * 开启和关闭H5端 ReactNativeSDK 类型 Native ViewController的拖拽返回效果。
     */
    @JavascriptInterface
    public void enableDragAnimation(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28925, new Class[]{String.class}).isSupported) {
            return;
        }
        H5URLCommand command = new H5URLCommand(objectURL);
        // HTML5目前没有RN拖拽返回，直接返回。
        this.callBackToH5(command.getCallbackTagName(), null);
    }


    /**
     * 使用Native实现页面重新加载
     */
    @JavascriptInterface
    public void reloadCurrentPage(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28926, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand command = new H5URLCommand(objectURL);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28944, new Class[0]).isSupported) {
                    return;
                }
                String pageUrl = "";
                // The fragment's web view is preferred and the plugin's own mWebView is the
                // fallback. With neither, nothing reloads and pageUrl stays the empty string.
                if (h5Fragment != null && h5Fragment.mWebView != null) {
                    h5Fragment.mWebView.reload();
                    pageUrl = h5Fragment.mWebView.getUrl();
                } else if (mWebView != null) {
                    mWebView.reload();
                    pageUrl = mWebView.getUrl();
                }
                String callbackObject = command.getCallbackTagName();
                // This reserved callback tag, compared without case, sends the result to a UBT
                // trace with the page URL instead of back to JavaScript.
                if ("auto_x_reloadCurrentPage".equalsIgnoreCase(callbackObject)) {
                    // 内部接口，通过UBT返回。
                    HashMap<String, String> logMap = new HashMap<>();
                    logMap.put("pageURL", pageUrl);
                    UBTLogUtil.logTrace("o_auto_reload_H5_page", logMap);
                } else {
                    callBackToH5(callbackObject, null);
                }

            }
        });
    }

    /**
     * 返回到指定名称的页面
     */
    @JavascriptInterface
    public void popToPage(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28927, new Class[]{String.class}).isSupported) {
            return;
        }
        H5URLCommand command = new H5URLCommand(objectURL);
        // The arguments are parsed on the calling thread. Null arguments or an empty name make the
        // posted task do nothing, and no callback is ever sent.
        final JSONObject arguments = command.getArgumentsDict();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28945, new Class[0]).isSupported) {
                    return;
                }
                if (arguments != null) {
                    String name = arguments.optString("name");
                    JSONObject info = arguments.optJSONObject("info");
                    if (!TextUtils.isEmpty(name)) {
                        // goBack returns a proxy for the named activity when it finds one. That
                        // proxy and CtripPageManager both receive the same name and info, and info
                        // is null when the key is absent.
                        ActivityStack.ActivityProxy ctripBaseActivity = ActivityStack.goBack(h5Activity, name);
                        if (ctripBaseActivity != null) {
                            ctripBaseActivity.onPopBack(name, info);
                            CtripPageManager.instance().popPageWithCallback(ctripBaseActivity, name, info);
                        }
                    }
                }
            }
        });
    }


    /**
     * 注册页面到统一页面栈
     */
    @JavascriptInterface
    public void registerPage(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28928, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand command = new H5URLCommand(objectURL);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28946, new Class[0]).isSupported) {
                    return;
                }
                JSONObject args = command.getArgumentsDict();
                if (args == null)
                    return;
                String pageName = args.optString("name");
                String callbackTagName = command.getCallbackTagName();
                if (!TextUtils.isEmpty(pageName)) {
                    // When the plugin has no activity, it uses the fragment's host instead, if
                    // that host is a CtripBaseActivity.
                    CtripBaseActivity activity = h5Activity;
                    if (activity == null) {
                        if (h5Fragment != null && h5Fragment.getActivity() instanceof CtripBaseActivity) {
                            activity = (CtripBaseActivity) h5Fragment.getActivity();
                        }
                    }
                    // The page name becomes the activity's ID in ActivityStack. The callback tag
                    // is registered under that name in CtripPageManager instead of being answered
                    // directly.
                    ActivityStack.setActivityID(activity, pageName);
                    CtripPageManager.instance().addHybridPageCallback(pageName, callbackTagName);
                }

            }
        });
    }


    /**
     * 获取已注册的页面列表
     */
    @JavascriptInterface
    public void getRegisteredPageList(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28929, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand command = new H5URLCommand(objectURL);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28947, new Class[0]).isSupported) {
                    return;
                }
                String callbackTagName = command.getCallbackTagName();
                // A callback tag is required. Without one, an "illegal parameters" error goes back
                // to the empty tag.
                if (!TextUtils.isEmpty(callbackTagName)) {
                    List<String> list = ActivityStack.getActivityStackList();
                    // A null stack list becomes an empty one, so the page receives [] instead of
                    // nothing. Names are copied in stack order into a fastjson JSONArray.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    JSONArray array = new JSONArray();
                    for (String item : list) {
                        array.add(item);
                    }
                    callBackToH5(callbackTagName, array);
                } else {
                    callBackToH5(callbackTagName, "illegal parameters", null);
                }
            }
        });
    }

    /**
     * 自定义页面渲染检测
     */
    @JavascriptInterface
    public void startPageRenderCheck(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28931, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand command = new H5URLCommand(objectURL);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28938, new Class[0]).isSupported) {
                    return;
                }
                JSONObject args = command.getArgumentsDict();
                // Missing arguments are replaced by an empty object, so the has() checks below are
                // safe and every option takes its default.
                if (args == null)
                    args = new JSONObject();
                // Without an activity there is nothing to watch. The task returns and no callback
                // is sent.
                if (h5Activity == null)
                    return;
                if (args.has("pageId")) {
                    String pageId = args.optString("pageId", "");
                    CTUIWatch.getInstance().setPageID(h5Activity, pageId);
                }
                // Both keys write the same page ID, so when pageId and pageName are both given,
                // pageName wins because it is set last.
                if (args.has("pageName")) {
                    String pageName = args.optString("pageName", "");
                    CTUIWatch.getInstance().setPageID(h5Activity, pageName);
                }
                // For example, {"edgeIgnoreTop":20} gives top 20, bottom -1, automatic checking
                // left on, and no extra info.
                NativePageModule.PageRenderInfo pageRenderInfo = pageRenderCheckParams(args);
                if (pageRenderInfo.extInfo != null) {
                    CTUIWatch.getInstance().setExtPageUserInfo(h5Activity, pageRenderInfo.extInfo);
                }
                boolean disableAutoRenderCheck = pageRenderInfo.disableAutoRenderCheck;
                /**设置Option*/
                if (args.has("option")) {
                    JSONObject optionObj = args.optJSONObject("option");
                    CTUIWatch.getInstance().setH5Options(h5Activity, optionObj);
                }

                String targetPageRef = null;
                try {
                    if (args.has("targetPageRef"))
                        targetPageRef = args.optString("targetPageRef");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // time is read as a double and truncated to a long, defaulting to 0. For example,
                // 1500.7 becomes 1500. The callback passed here runs the fragment's doUIWatchCheck
                // when CTUIWatch starts watching.
                CTUIWatch.getInstance().startWatch(h5Activity, disableAutoRenderCheck, (long) args.optDouble("time", 0), pageRenderInfo.edgeIgnoreTop, pageRenderInfo.edgeIgnoreBottom, targetPageRef, new CTUIWatch.StartWatchCallback() {
                    @Override
                    public void startWatch() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28939, new Class[0]).isSupported) {
                            return;
                        }
                        if (h5Fragment != null) {
                            h5Fragment.doUIWatchCheck();
                        }
                    }
                });
            }
        });
    }

    /**
     * 自定义页面渲染检测结束标志
     */
    @JavascriptInterface
    public void finishCustomRenderCheck(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28930, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand command = new H5URLCommand(objectURL);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28937, new Class[0]).isSupported) {
                    return;
                }
                JSONObject data = command.getArgumentsDict();
                // Missing arguments, or a missing loadSuccess key, count as a successful load.
                boolean loadSuccess = data == null || data.optBoolean("loadSuccess", true);
                // userInfo is null unless the arguments carry a userInfo object.
                Map<String, String> userInfo = userInfo(data);
                if (h5Activity != null)
                    CTUIWatch.getInstance().customWatchEnd(h5Activity, loadSuccess, userInfo);
            }
        });
    }

    /**
     * 停止页面渲染检测
     */
    @JavascriptInterface
    public void stopPageRenderCheck(String objectURL) {
        if (PatchProxy.proxy(new Object[]{objectURL}, this, changeQuickRedirect, false, 28932, new Class[]{String.class}).isSupported) {
            return;
        }
        // Unlike the other render-check calls, this stops the watch directly on the calling
        // thread, without posting.
        H5URLCommand command = new H5URLCommand(objectURL);
        JSONObject args = command.getArgumentsDict();
        Map<String, String> userInfo = userInfo(args);
        CTUIWatch.getInstance().customWatchStop(h5Activity, userInfo);
    }

    /**
     * 解析PageRenderCheck 参数。
     */
    private NativePageModule.PageRenderInfo pageRenderCheckParams(JSONObject params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 28933, new Class[]{JSONObject.class});
        if (result.isSupported) {
            return (NativePageModule.PageRenderInfo) result.result;
        }
        // Each edge defaults to -1 and the auto-check flag defaults to false when its key is
        // absent. A present but non-numeric edge also falls back to -1 through optDouble. params
        // must be non-null, and startPageRenderCheck ensures this by substituting an empty object.
        NativePageModule.PageRenderInfo info = new NativePageModule.PageRenderInfo();
        float edgeIgnoreTop = -1;
        float edgeIgnoreBottom = -1;
        boolean disableAutoCheckRender = false;
        if (params.has("edgeIgnoreTop")) {
            edgeIgnoreTop = (float) params.optDouble("edgeIgnoreTop", -1);
        }
        if (params.has("edgeIgnoreBottom")) {
            edgeIgnoreBottom = (float) params.optDouble("edgeIgnoreBottom", -1);
        }
        if (params.has("disableAutoCheckRender")) {
            disableAutoCheckRender = params.optBoolean("disableAutoCheckRender", false);
        }
        info.edgeIgnoreTop = edgeIgnoreTop;
        info.edgeIgnoreBottom = edgeIgnoreBottom;
        info.disableAutoRenderCheck = disableAutoCheckRender;
        info.extInfo = userInfo(params);
        return info;
    }

    public static Map<String, String> userInfo(JSONObject args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, null, changeQuickRedirect, true, 28934, new Class[]{JSONObject.class});
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        // Returns null when args is null, when it has no userInfo key, or when the value is not an
        // object or cannot be converted, since the exception is caught. Otherwise the nested
        // object is serialized and flattened with JsonUtils.toSimpleMap.
        if (args != null)
            if (args.has("userInfo")) {
                try {
                    return JsonUtils.toSimpleMap(args.getJSONObject("userInfo").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        return null;
    }

}
