/*
 * Opens hybrid (H5) pages for router requests, along three paths. An empty URL that comes with
 * show text displays that text in an H5 container. A "cfhy" link is passed with its query
 * parameters to CFURLUtil.openCFHyUrl. Any other URL goes to CtripH5Manager.openHybridUrl: before
 * that, the title may be filled from the query, navigation-bar flags are derived from the URL, and
 * a "cthy" wrapper is replaced by its inner "url" parameter, with bar parameters carried over. The
 * request's own params (loading, animation, page name, instance key and so on) are forwarded
 * unchanged.
 */
package com.elvalio.base.crouter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.util.IntentUtils;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CtripUriHandler;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

/**
 * @Description: Ctrip Hybrid Router
 */
public class HybridRouter extends CtripUriHandler {

    private static final String tag = "HybridRouter";

    @Override
    public boolean handleUri(@NonNull CTUriRequest request) {
        // Trimming makes a URL of only whitespace count as empty in the show-text check below.
        String url = request.getUrl().trim();
        String title = request.getParams().getTitle();
        LogUtil.d(tag, "HybridRouter handle Uri: " + url);
        if (TextUtils.isEmpty(url)&&!TextUtils.isEmpty(request.getParams().getWebviewShowText())) {
            CtripH5Manager.showTextInH5Container(request.getContext(),title,request.getParams().getWebviewShowText());
            return true;
        } else {
            Uri uri = Uri.parse(url);
            HashMap<String, String> params = IntentUtils.splitParams1(uri);
            //校正参数
            if (!url.startsWith("cfhy") && !(CFURLUtil.isCFSchemeUrl(url) && "cfhy".equals(uri.getAuthority()))) {

                // The title set on the request wins; the query's "title" is used only when the
                // request title is empty.
                title =TextUtils.isEmpty(title)&&!TextUtils.isEmpty(params.get("title"))?params.get("title"):title;

                // The navigation bar is hidden by default; only the NO or BROWSER markers, or type
                // values for cthy links, show it.
                boolean isHideNavBar = true;
                if (url.startsWith("http")) {
                    if (url.toLowerCase().contains("isHideNavBar=NO".toLowerCase())) {
                        isHideNavBar = false;
                    } else if (url.toLowerCase().contains("isHideNavBar=BROWSER".toLowerCase())) {
                        isHideNavBar = false;
                        if (url.contains("?")) {
                            url += "&";
                        } else {
                            url += "?";
                        }
                        url += "navbarstyle=white";
                    }
                }
                // uri and params were parsed from the URL before any suffix was appended, so the
                // cthy test and the inner parameters come from the incoming link.
                if (url.startsWith("cthy") || (CFURLUtil.isCFSchemeUrl(url) && "cthy".equals(uri.getAuthority()))) {
                    //外部容器 用户
                    url = params.get("url");

                    if (!TextUtils.isEmpty(url)) {
                        if (params.containsKey("showNaviBar")) {
                            if (url.contains("?")) {
                                url += "&";
                            } else {
                                url += "?";
                            }
                            url += "showNaviBar=" + params.get("showNaviBar");
                        }
                        if (params.containsKey("showStatusBar")) {
                            if (url.contains("?")) {
                                url += "&";
                            } else {
                                url += "?";
                            }
                            url += "showStatusBar=" + params.get("showStatusBar");

                        }

                        // An explicit type decides the bar state instead of markers inside the
                        // inner URL. Types other than "navibar-normal" and "browser" leave the bar
                        // hidden.
                        String type = params.get("type");
                        if (!TextUtils.isEmpty(type)) {
                            if (type.equals("navibar-normal")) {
                                isHideNavBar = false;
                            } else if (type.equals("browser")) {
                                isHideNavBar = false;
                                if (url.contains("?")) {
                                    url += "&";
                                } else {
                                    url += "?";
                                }
                                url += "navbarstyle=white";
                            }
                        } else {
                            if (url.toLowerCase().contains("isHideNavBar=NO".toLowerCase())) {
                                isHideNavBar = false;
                            } else if (url.toLowerCase().contains("isHideNavBar=BROWSER".toLowerCase())) {
                                isHideNavBar = false;
                                if (url.contains("?")) {
                                    url += "&";
                                } else {
                                    url += "?";
                                }
                                url += "navbarstyle=white";
                            }
                        }
                    } else {
                        // A cthy link without an inner url cannot be opened, so the handler
                        // declines it.
                        return false;
                    }

                }


                boolean result = CtripH5Manager.openHybridUrl(request.getContext(), url, title, request.getParams().isShowLoading(),
                        isHideNavBar, request.getParams().isWithAnimation(), request.getParams().getInitParams(), false, request.getParams().getPageName(),
                        request.getParams().getLoadingTips(), request.getParams().getInstanceKey(), request.getParams().getExtParams());
                if (result) {

                    LogUtil.d(tag, "HybridRouter " + "openHybridUrl: " + url);
                }
                // The handler reports exactly what openHybridUrl returned.
                return result;
            } else {
                // The inner url may be null here; it is passed on with the full parameter map, and
                // this branch always returns true.
                String _url = params.get("url");
                CFURLUtil.openCFHyUrl(request.getContext(), _url, params);
                LogUtil.d(tag, "HybridRouter " + "openCFHyUrl: " + _url);
            }


            return true;
        }
    }


}
