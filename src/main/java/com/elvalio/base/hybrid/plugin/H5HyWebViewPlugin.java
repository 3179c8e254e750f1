/*
 * Each bridge method first calls permissionIsGranted with TAG and its own name, then parses its
 * argument with H5URLCommand and posts the work to mHandler, so fragment, activity and routing
 * calls run on the handler's thread rather than the JavaScript bridge thread. Most calls answer
 * the page through callBackToH5 under the command's callback tag with a {ret, data, errmsg,
 * errcode} object. setName and showLoading act on the inherited h5Fragment, enableBackGuesture on
 * h5Activity, and pop and push work on H5PageManager's shared static page list and CTRouter.
 */
package com.elvalio.base.hybrid.plugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;


import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.plugin.H5PageManager;
import ctrip.android.view.h5.plugin.H5PageObject;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 container (v1) version of H5HyWebViewPluginV2. Bridge plugin for page-level navigation from H5. It handles page naming, the loading indicator,
 * push and pop over H5PageManager's page list, and the host activity's back behaviour.
 */
public class H5HyWebViewPlugin extends H5Plugin {
    /**
     * Passed with the method name to permissionIsGranted at the start of every bridge method here.
     */
    public static final String TAG = "HyWebView_a";

    @JavascriptInterface
    public void setName(String jsonString) {
        if (!permissionIsGranted(TAG, "setName")) return;
        // Without a fragment the call returns before parsing, and the page gets no callback.
        if (h5Fragment == null) return;
        final H5URLCommand cmd = new H5URLCommand(jsonString);
        JSONObject argumentsDict = cmd.getArgumentsDict();
        // When the command carries no arguments nothing is posted, so again no callback reaches
        // the page.
        if (argumentsDict != null) {
            // A missing "name" gives an empty page name, which still replaces the current one.
            final String pageName = argumentsDict.optString("name", "");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    h5Fragment.setPageName(pageName);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("ret", true);
                        jsonObject.put("data", null);
                        jsonObject.put("errmsg", "");
                        jsonObject.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(cmd.getCallbackTagName(), jsonObject);
                }
            });
        }

    }

    @JavascriptInterface
    public void showLoading(String jsonString) {
        // Unlike setName, this method logs the raw command before checking for a fragment.
        if (!permissionIsGranted(TAG, "showLoading")) return;
        writeLog(jsonString);
        if (h5Fragment == null) return;
        final H5URLCommand cmd = new H5URLCommand(jsonString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argumentsDict = cmd.getArgumentsDict();
                if (argumentsDict != null) {
                    // optBoolean yields false when "show" is missing or not a boolean, so such a
                    // command hides the loading view.
                    if (Boolean.valueOf(argumentsDict.optBoolean("show"))) {
                        h5Fragment.showLoadingView();
                    } else {
                        h5Fragment.hideLoadingView();
                    }
                }
                // The success answer is sent even when the arguments were missing and nothing was
                // shown or hidden.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", true);
                    jsonObject.put("data", null);
                    jsonObject.put("errmsg", "");
                    jsonObject.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), jsonObject);
            }
        });
    }

    @JavascriptInterface
    public void pop(String jsonString) {
        if (!permissionIsGranted(TAG, "pop")) return;
        final H5URLCommand cmd = new H5URLCommand(jsonString);
        // Falling back to an empty object lets the posted code read "name" and "data" without null
        // checks; both then read as empty strings.
        final JSONObject arguments = cmd.getArgumentsDict() != null ? cmd.getArgumentsDict() : new JSONObject();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String pageName = arguments.optString("name");
                String data = arguments.optString("data");
                ArrayList<H5PageObject> h5PageList = H5PageManager.getH5PageList();
                // optString does not return null, so H5Global always receives the data, an empty
                // string when the page sent none.
                if (data != null) {
                    H5Global.setH5CallbackOnReceiveData(data);
                }
                // With no target name only the top page is closed: for a list of three pages,
                // index 2 is finished and removed.
                if (StringUtil.emptyOrNull(pageName)) {
                    Fragment fragment = null;
                    int index = -1;
                    try {
                        index = h5PageList.size() - 1;
                        H5PageObject pageObject = h5PageList.get(index);
                        fragment = pageObject.h5Container;
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                    if (fragment != null) {
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.finish();
                            //关闭无动画
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                    // The index is checked against the list size again before removal, so a failed
                    // lookup above does not remove anything.
                    if (index >= 0 && index < h5PageList.size()) {
                        h5PageList.remove(index);
                    }
                    // This branch returns without calling back, so the page gets no answer for a
                    // plain pop.
                    return;
                }
                //查找指定的pageName
                int findIndex = -1;
                // Searches from the bottom of the list and stops at the first match; the
                // comparison ignores case and skips pages with an empty name.
                for (int i = 0; i < h5PageList.size(); i++) {
                    H5PageObject h5PageObject = h5PageList.get(i);
                    if (!StringUtil.emptyOrNull(h5PageObject.pageName)) {
                        if (h5PageObject.pageName.equalsIgnoreCase(pageName)) {
                            findIndex = i;
                            break;
                        }
                    }
                }
                if (findIndex >= 0) {
                    // Closes every page above the match, top first, and keeps the matched page.
                    // For [A, B, C, D] and name "b", findIndex is 1, indices 3 then 2 are finished
                    // and removed, leaving [A, B]. Removing from the end keeps the lower indices
                    // valid during the loop.
                    for (int i = h5PageList.size() - 1; i > findIndex; i--) {
                        Fragment removeFrag = h5PageList.get(i).h5Container;
                        if (removeFrag != null) {
                            Activity activity = removeFrag.getActivity();
                            if (activity != null) {
                                activity.finish();//页面结束
                                activity.overridePendingTransition(0, 0);// 取消动画
                            }
                        }
                        h5PageList.remove(i);
                    }
                }
                JSONObject jsonObject = new JSONObject();
                // An unknown name closes nothing and answers ret false with the error text, while
                // errcode stays 0.
                if (findIndex == -1) {
                    try {
                        jsonObject.put("ret", false);
                        jsonObject.put("data", null);
                        jsonObject.put("errmsg", "(-201)指定的PageName未找到");
                        jsonObject.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(cmd.getCallbackTagName(), jsonObject);
                } else {
                    try {
                        jsonObject.put("ret", true);
                        jsonObject.put("data", null);
                        jsonObject.put("errmsg", "");
                        jsonObject.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(cmd.getCallbackTagName(), jsonObject);
                }
            }
        });
    }

    @JavascriptInterface
    public void push(String jsonString) {
        if (!permissionIsGranted(TAG, "push")) return;
        final H5URLCommand cmd = new H5URLCommand(jsonString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argumentsDict = cmd.getArgumentsDict();
                if (argumentsDict != null) {
                    String jumpUrl = argumentsDict.optString("url", "");
                    String pageName = argumentsDict.optString("name", "");
                    argumentsDict.optString("animate", "");

                    JSONObject naviBar = null;
                    String naviBarType = "";
                    String title = "";
                    boolean hideNavBar = false;
                    try {
                        // getJSONObject throws when "naviBar" is missing or not an object; the
                        // exception is caught, naviBar stays null and the type stays empty, which
                        // leads to the blue style below.
                        naviBar = argumentsDict.getJSONObject("naviBar");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (naviBar != null) {
                        naviBarType = naviBar.optString("type");
                        title = naviBar.optString("title");
                    }
                    JSONObject jsonOptions = argumentsDict.optJSONObject("options");
                    boolean showLoading = false;
                    if (jsonOptions != null) {
                        showLoading = jsonOptions.optBoolean("showLoading");
                    }

                    // Type "none" hides the native bar and adds no parameter. Otherwise a
                    // navBarStyle parameter is appended unless the url already names one, in any
                    // letter case. For example, "/pay/index" with type "classical-white" becomes
                    // "/pay/index?navBarStyle=white", and an unknown type gives "blue".
                    if (naviBarType.equals("none")) {
                        hideNavBar = true;
                    } else if (!jumpUrl.toLowerCase().contains("navbarstyle")) {
                        String navBarStyle = "blue";
                        if (naviBarType.equals("classical-white")) {
                            navBarStyle = "white";
                        } else if (naviBarType.equals("classical-gray")) {
                            navBarStyle = "gray";
                        }
                        if (jumpUrl.contains("?")) {
                            jumpUrl = jumpUrl + "&navBarStyle=" + navBarStyle;
                        } else {
                            jumpUrl = jumpUrl + "?navBarStyle=" + navBarStyle;
                        }

                    }


                    // A path starting with "/" is prefixed with the hybrid module base url, and a
                    // url starting with "http" (which includes https) opens as given. Any other
                    // url opens nothing, yet the page still gets ret true.
                    if (jumpUrl.toLowerCase().startsWith("/")) {
                        String url = H5URL.getHybridModuleURL(null) + jumpUrl;
                        CTRouter.openUri(mContext, url, title, pageName, hideNavBar, showLoading, "");
                    } else if (jumpUrl.toLowerCase().startsWith("http")) {
                        CTRouter.openUri(mContext, jumpUrl, title, pageName, hideNavBar, showLoading, "");
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("ret", true);
                        // Here data is an empty string, where setName and showLoading send null.
                        object.put("data", "");
                        object.put("errmsg", "");
                        object.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(cmd.getCallbackTagName(), object);
                }
            }
        });
    }

    @JavascriptInterface
    public void enableBackAnimation(String jsonString) {
        if (!permissionIsGranted(TAG, "enableBackAnimation")) return;
        final H5URLCommand cmd = new H5URLCommand(jsonString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argumentsDict = cmd.getArgumentsDict();
                if (argumentsDict != null) {
                    // The v1 container has no switch for the back key, so the page is told so.
                    JSONObject object = new JSONObject();
                    try {
                        // Unlike the other failures in this class, this answer uses errcode -1, so
                        // pages can tell it apart from the pop lookup failure.
                        object.put("ret", false);
                        object.put("data", "");
                        object.put("errmsg", "back control is not supported by this container");
                        object.put("errcode", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(cmd.getCallbackTagName(), object);
                }
            }
        });
    }

    @JavascriptInterface
    public void enableBackGuesture(String jsonString) {
        if (!permissionIsGranted(TAG, "enableBackGuesture")) return;
        final H5URLCommand cmd = new H5URLCommand(jsonString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argumentsDict = cmd.getArgumentsDict();
                if (argumentsDict != null) {
                    // Without a host activity the flag is left unchanged and no callback is sent.
                    if (h5Activity != null) {
                        String enable = argumentsDict.optString("enable");
                        // Only the exact lower-case string "false" turns the swipe-back switch
                        // off. A missing "enable" reads as "" and turns it on, and "FALSE" also
                        // leaves it on.
                        h5Activity.isSlideSwitch = !enable.equals("false");
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ret", true);
                            object.put("data", "");
                            object.put("errmsg", "");
                            object.put("errcode", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callBackToH5(cmd.getCallbackTagName(), object);
                    }
                }
            }
        });
    }
}
