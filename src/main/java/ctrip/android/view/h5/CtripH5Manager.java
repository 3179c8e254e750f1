/*
 * Routes navigation requests for web, hybrid, React Native, PDF and local-file URLs to a container
 * screen. The navigation entry points normalize the URL with urlHandler, let urlFilter divert
 * message-center links, and may swap the URL through URLMappingUtil before picking a target. Most
 * paths build an Intent for CFH5ContainerV2, or for a class name found in containerMap, add
 * FLAG_ACTIVITY_NEW_TASK and start it. When H5V2UrlUtil.isOpenNew accepts a URL, its base page is
 * preloaded through CacheManager before launch, and flags in the URL such as disableanimation=yes
 * and closecurrentpage=yes decide the transition and whether the calling Activity finishes.
 * openHybridUrl keeps the last URL and its time in static fields so it can drop quick repeats.
 */
package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.BaseApplication;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.pdf.CTPdfBrowserConfig;
import ctrip.android.basebusiness.ui.pdf.CTPdfBrowserManager;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.URLMappingUtil;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.basepage.CacheManager;
import ctrip.android.view.h5v2.util.H5V2UrlUtil;
import ctrip.business.messagecenter.CtripMessageCenterManager;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CtripH5Manager {
    /**
     * Window in milliseconds within which openHybridUrl treats a second request for the same URL
     * as a repeat. For example, two calls 400 ms apart with the same URL, ignoring case, open it
     * once.
     */
    private static final long LAST_URL_INVALID_TIME = 1000;
    /**
     * Robust hook checked at the top of most methods. When PatchProxy reports a call as supported,
     * the method returns at once, or returns the proxied result if it has a return value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last URL accepted by openHybridUrl, compared ignoring case. It is static, so it is shared by
     * every caller in the process.
     */
    private static String lastURL;
    /**
     * Time in ms when lastURL was accepted; -1 until the first call.
     */
    private static long lastURLOpenTime = -1;

    /**
     * Maps a "container" query value to an Activity class name. A URL whose container value has a
     * non-empty entry here is launched in that class through goToBuNewContainer instead of the
     * default container.
     */
    private static HashMap<String, String> containerMap = new HashMap<>();

    /**
     * Same as the two-argument form with no extra data.
     */
    public static void notifyHTML5(Activity sender) {
        if (PatchProxy.proxy(new Object[]{sender}, null, changeQuickRedirect, true, 28651, new Class[]{Activity.class}).isSupported) {
            return;
        }
        notifyHTML5(sender, null);
    }

    /**
     * Sends a broadcast with action "update web view" so listening web views can refresh.
     * userInfo, when given, travels as its JSON text under "userInfo", and a null sender sends
     * nothing.
     */
    public static void notifyHTML5(Activity sender, JSONObject userInfo) {
        if (PatchProxy.proxy(new Object[]{sender, userInfo}, null, changeQuickRedirect, true, 28650, new Class[]{Activity.class, JSONObject.class}).isSupported) {
            return;
        }
        if (sender == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("update web view");
        if (userInfo != null)
            intent.putExtra("userInfo", userInfo.toString());
        sender.sendBroadcast(intent);
    }

    /*
     * return true:处理完成
     *        false:未处理
     */
    @Deprecated
    public static boolean openHybridUrl(Context context, String url, String title, boolean showLoading, boolean hideNavBar) {
        // Forwards with a null page name. The result is true when the URL was handled or dropped
        // as a repeat, false otherwise.
        return openHybridUrl(context, url, title, showLoading, hideNavBar, null);
    }

    public static void goToH5AdvContainer(Context context, String url, String title, String pageName, boolean showLoading) {
        if (PatchProxy.proxy(new Object[]{context, url, title, pageName, new Byte(showLoading ? (byte)1 : (byte)0)}, null, changeQuickRedirect, true, 28654, new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Forwards with no extra parameter map.
        goToH5AdvContainer(context, url, title, pageName, showLoading, null);
    }

    public static void goToH5AdvContainer(Context context, String url, String title, String pageName, boolean showLoading, Map<String, String> paramsMap) {
        if (PatchProxy.proxy(new Object[]{context, url, title, pageName, new Byte(showLoading ? (byte)1 : (byte)0), paramsMap}, null, changeQuickRedirect, true, 28655, new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE, Map.class}).isSupported) {
            return;
        }
        // When isOpenNew accepts the URL, the caller's showLoading is kept, and the full overload
        // clears it again if isOpenNew also accepts the handled URL. Otherwise loading is forced
        // on. In both cases the nav bar stays visible and no ad animation is requested.
        if(H5V2UrlUtil.isOpenNew(url)){
            goToH5AdvContainer(context, url, title, pageName, false, showLoading, false, paramsMap);
        }else{
            goToH5AdvContainer(context, url, title, pageName, false, true, false, paramsMap);
        }
    }

    public static void goToH5AdvContainer(Context context, String url, String title, String pageName, boolean hideNavBar, boolean showLoading) {
        if (PatchProxy.proxy(new Object[]{context, url, title, pageName, new Byte(hideNavBar ? (byte)1 : (byte)0), new Byte(showLoading ? (byte)1 : (byte)0)}, null, changeQuickRedirect, true, 28656, new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Defaults showAdAnimation to false.
        goToH5AdvContainer(context, url, title, pageName, hideNavBar, showLoading, false);
    }

    public static void goToH5AdvContainer(Context context, String url, String title, String pageName, boolean hideNavBar, boolean showLoading, boolean showAdAnimation) {
        if (PatchProxy.proxy(new Object[]{context, url, title, pageName, new Byte(hideNavBar ? (byte)1 : (byte)0), new Byte(showLoading ? (byte)1 : (byte)0), new Byte(showAdAnimation ? (byte)1 : (byte)0)}, null, changeQuickRedirect, true, 28657, new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Defaults the extra parameter map to null.
        goToH5AdvContainer(context, url, title, pageName, hideNavBar, showLoading, showAdAnimation, null);
    }

    private static void preLoadH5(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 28659, new Class[]{String.class}).isSupported) {
            return;
        }

        // Only the preload uses the tagged URL from addFromFlagForURL. The reassignment is local,
        // so the Intent each caller builds still carries the untagged URL.
        url = CtripURLUtil.addFromFlagForURL(url);

        CacheManager.getInstance().preLoadBasePageHTMLResource(url);
    }

    public static void goToH5Container(Context context, String url, String title, String pageName, boolean showLoading) {
        if (PatchProxy.proxy(new Object[]{context, url, title, pageName, new Byte(showLoading ? (byte)1 : (byte)0)}, null, changeQuickRedirect, true, 28660, new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        goToH5Container(context, url, title, pageName, showLoading, true);
    }

    public static boolean goToH5PageContainer(Context context, String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 28652, new Class[]{Context.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Same, with showAdAnimation false.
        return goToH5PageContainer(context, url, false);
    }

    public static boolean goToH5PageContainer(Context context, String url, boolean showAdAnimation) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, url, new Byte(showAdAnimation ? (byte)1 : (byte)0)}, null, changeQuickRedirect, true, 28653, new Class[]{Context.class, String.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // Expects a URL whose query holds "path" and "page" and rebuilds it as a module URL. It
        // returns false for an empty URL, a null context or a missing path or page, and true once
        // a screen is started or urlFilter took the URL.
        if (StringUtil.emptyOrNull(url) || (context == null)) {
            return false;
        }

        url = urlHandler(url);
        if (urlFilter(url)) return true;

        // The query pairs from getValueMap drive everything below. "title" is read for the Intent
        // but also stays in the rebuilt query.
        HashMap<String, String> kvMap = CtripURLUtil.getValueMap(Uri.parse(url));
        String path = kvMap.get("path");
        String page = kvMap.get("page");
        if (StringUtil.emptyOrNull(page) || StringUtil.emptyOrNull(path)) {
            return false;
        }
        String title = kvMap.get("title");
        // Example: for a query path=car&page=index.html&from=ad, targetPage becomes
        // getHybridModuleURL("car") + "index.html?from=ad". Other keys are re-joined with "&", in
        // no fixed order because kvMap is a HashMap.
        String mobileCode = H5URL.getHybridModuleURL(path);
        String targetPage = mobileCode + page;
        String query = "";
        for (Map.Entry<String, String> entry : kvMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!key.equalsIgnoreCase("page") && !key.equalsIgnoreCase("path")) {
                query = query + "&" + key + "=" + value;
            }
        }
        // The loop prefixes every pair with "&", so the first one is stripped before the "?" is
        // added.
        if (query.startsWith("&")) {
            query = query.substring(1, query.length());
        }
        if (!StringUtil.emptyOrNull(query)) {
            targetPage = targetPage + "?" + query;
        }

        // A mapping can replace the rebuilt page. If the mapped URL is a CRN URL, it is handed to
        // Bus under "reactnative/START_CRN_CONTAINER" and no H5 screen opens.
        String mappingUrl = URLMappingUtil.getMappingUrl(targetPage);
        if (!StringUtil.isEmpty(mappingUrl)) {
            targetPage = mappingUrl;
            if (CtripURLUtil.isCRNURL(targetPage)) {
                Bus.callData(context, "reactnative/START_CRN_CONTAINER", targetPage);
                return true;
            }
        }

        if (StringUtil.emptyOrNull(targetPage)) {
            return false;
        }

        if(H5V2UrlUtil.isOpenNew(targetPage)){
            preLoadH5(targetPage);
        }

        // NEW_TASK is added because callers may pass a non-Activity Context, such as the
        // application, which cannot start an Activity without that flag.
        Intent intent = new Intent(BaseApplication.instance(), CFH5ContainerV2.class);
         /*
         * add FLAG_ACTIVITY_NEW_TASK flag
         * */
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", targetPage);
        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title", title);
        }

        context.startActivity(intent);
        // showAnimFromActivity has an empty body, so the ad branch only prevents the
        // disableanimation check. Otherwise disableanimation=yes removes the opening transition.
        if(showAdAnimation && context instanceof Activity){
            showAnimFromActivity((Activity)context);
        }else if(disableAnimation(targetPage) && context instanceof Activity){
            ((Activity) context).overridePendingTransition(0, 0);
        }

        // Passes !showAdAnimation as the flag. If the URL asks to close the caller, its finish
        // transition is removed unless an ad animation was requested.
        closeCurrentPage(targetPage, context, !showAdAnimation);
        return true;
    }

    public static void goToH5Container(Context context, String url, String title, String pageName, boolean hideNavBar, boolean showLoading) {
        if (PatchProxy.proxy(new Object[]{context, url, title, pageName, new Byte(hideNavBar ? (byte)1 : (byte)0), new Byte(showLoading ? (byte)1 : (byte)0)}, null, changeQuickRedirect, true, 28661, new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Defaults loadingTips to "".
        goToH5Container(context, url, title, pageName, hideNavBar, showLoading, "");
    }

    public static void goToH5Container(Context context, String url, String title, String pageName, boolean hideNavBar, boolean showLoading, String loadingTips) {
        if (PatchProxy.proxy(new Object[]{context, url, title, pageName, new Byte(hideNavBar ? (byte)1 : (byte)0), new Byte(showLoading ? (byte)1 : (byte)0), loadingTips}, null, changeQuickRedirect, true, 28662, new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, String.class}).isSupported) {
            return;
        }
        // Defaults showAdAnimation to false.
        goToH5Container(context, url, title, pageName, hideNavBar, showLoading, false, loadingTips);
    }

    public static void goToH5Container(Context context, String url, String title, String pageName, boolean hideNavBar, boolean showLoading, boolean showAdAnimation, String loadingTips) {
        if (PatchProxy.proxy(new Object[]{context, url, title, pageName, new Byte(hideNavBar ? (byte)1 : (byte)0), new Byte(showLoading ? (byte)1 : (byte)0), new Byte(showAdAnimation ? (byte)1 : (byte)0), loadingTips}, null, changeQuickRedirect, true, 28663, new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, String.class}).isSupported) {
            return;
        }
        // needLoading holds showLoading as 0 or 1 so the isOpenNew branch can clear it.
        int needLoading = showLoading ? 1 : 0;
        if ((context == null) || StringUtil.emptyOrNull(url)) {
            return;
        }

        // Mapping runs before urlHandler here, unlike goToH5PageContainer. A mapped CRN URL goes
        // to Bus and the method returns without opening a screen.
        String mappingUrl = URLMappingUtil.getMappingUrl(url);
        if (!StringUtil.isEmpty(mappingUrl)) {
            url = mappingUrl;
            if (CtripURLUtil.isCRNURL(url)) {
                Bus.callData(context, "reactnative/START_CRN_CONTAINER", url);
                return;
            }
        }

        url = urlHandler(url);
        if (urlFilter(url)) return;

        // Preloaded pages get show_loading false whatever the caller asked.
        if(H5V2UrlUtil.isOpenNew(url)){
            preLoadH5(url);
            needLoading = 0;
        }

        Intent intent = new Intent(BaseApplication.instance(), CFH5ContainerV2.class);

        /*
         * add FLAG_ACTIVITY_NEW_TASK flag
         * */
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("show_loading", needLoading != 0);
        intent.putExtra("page name", pageName);
        intent.putExtra("hide nav bar flag", hideNavBar);
        intent.putExtra("LOADING_TIPS", loadingTips);
        // Query values supply a fallback title and the optional "container" key.
        HashMap<String, String> valueMap = CtripURLUtil.getValueMap(Uri.parse(url));
        if (StringUtil.emptyOrNull(title)) {
            title = valueMap.get("title");
        }
        String container = valueMap.get("container");
        // When containerMap knows the container value, the Intent built above is dropped.
        // goToBuNewContainer starts that class with the same URL, title, loading, nav-bar and tips
        // settings, but with no page name.
        if (handleCustomerContainer(container)) {
            goToBuNewContainer(context, containerMap.get(container), url, title, needLoading != 0, hideNavBar, loadingTips, "");
            return;
        }

        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title", title);
        }

        context.startActivity(intent);
        // disableanimation=yes is checked before the ad animation here, the reverse of
        // goToH5PageContainer.
        if(disableAnimation(url) && context instanceof Activity){
            ((Activity) context).overridePendingTransition(0, 0);
        }else if(showAdAnimation && context instanceof Activity){
            showAnimFromActivity((Activity)context);
        }

        // closeCurrentPage removes the finish transition only when the URL also disables
        // animation.
        closeCurrentPage(url, context, disableAnimation(url));
    }

    public static void goToH5Container(Context context, String url, String title, String pageName) {
        if (PatchProxy.proxy(new Object[]{context, url, title, pageName}, null, changeQuickRedirect, true, 28665, new Class[]{Context.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        // A simpler launch with no loading, nav-bar or tips extras. title and pageName go into the
        // Intent even when null.
        if (StringUtil.emptyOrNull(url)) {
            return;
        }

        // Same mapping rule as above: a mapped CRN URL goes to Bus instead of an H5 screen.
        String mappingUrl = URLMappingUtil.getMappingUrl(url);
        if (!StringUtil.isEmpty(mappingUrl)) {
            url = mappingUrl;
            if (CtripURLUtil.isCRNURL(url)) {
                Bus.callData(context, "reactnative/START_CRN_CONTAINER", url);
                return;
            }
        }

        url = urlHandler(url);
        if (urlFilter(url)) return;

        if (H5V2UrlUtil.isOpenNew(url)) {
            preLoadH5(url);
        }

        Intent intent = new Intent(BaseApplication.instance(), CFH5ContainerV2.class);

        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("url title", title);
        intent.putExtra("page name", pageName);
        context.startActivity(intent);
        if (disableAnimation(url) && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        // The caller closes only if the URL contains closecurrentpage=yes, and it closes without a
        // transition when disableanimation=yes is also present.
        closeCurrentPage(url, context, disableAnimation(url));
    }

    public static void goToH5AdvContainer(Context context, String url) {
        if (PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 28664, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        // Opens with empty title and page name and showLoading false. The six-argument overload
        // then shows loading only when isOpenNew rejects the URL.
        goToH5AdvContainer(context, url, "", "", false);
    }

    @Deprecated
    public static boolean openHybridUrl(Context context, String url, String title) {
        // Defaults showLoading to true and hideNavBar to false.
        return openHybridUrl(context, url, title, true, false);
    }

    @Deprecated
    public static boolean openHybridUrl(Context context, String url, String title, boolean hideNavBar) {
        // Defaults showLoading to true.
        return openHybridUrl(context, url, title, true, hideNavBar);
    }

    public static void goToH5Container(Context context, String url, String title) {
        if (PatchProxy.proxy(new Object[]{context, url, title}, null, changeQuickRedirect, true, 28666, new Class[]{Context.class, String.class, String.class}).isSupported) {
            return;
        }
        // Forwards with a null page name.
        goToH5Container(context, url, title, null);
    }

    public static void goToLocalHybridPage(Context context, String path, String title) {
        if (PatchProxy.proxy(new Object[]{context, path, title}, null, changeQuickRedirect, true, 28667, new Class[]{Context.class, String.class, String.class}).isSupported) {
            return;
        }
        // Shows the nav bar by default.
        goToLocalHybridPage(context, path, title, false);
    }

    public static void goToLocalHybridPage(Context context, String path, String title, boolean hideNavBar) {
        if (PatchProxy.proxy(new Object[]{context, path, title, new Byte(hideNavBar ? (byte)1 : (byte)0)}, null, changeQuickRedirect, true, 28668, new Class[]{Context.class, String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Shows loading by default.
        goToLocalHybridPage(context, path, title, hideNavBar, true);
    }

    public static void goToLocalHybridPage(Context context, String path, String title, boolean hideNavBar, boolean showLoading) {
        if (PatchProxy.proxy(new Object[]{context, path, title, new Byte(hideNavBar ? (byte)1 : (byte)0), new Byte(showLoading ? (byte)1 : (byte)0)}, null, changeQuickRedirect, true, 28669, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // No ad animation by default.
        goToLocalHybridPage(context, path, title, hideNavBar, showLoading, false);
    }

    public static void goToLocalHybridPage(Context context, String path, String title, boolean hideNavBar, boolean showLoading, boolean showAdAnimation) {
        if (PatchProxy.proxy(new Object[]{context, path, title, new Byte(hideNavBar ? (byte)1 : (byte)0), new Byte(showLoading ? (byte)1 : (byte)0), new Byte(showAdAnimation ? (byte)1 : (byte)0)}, null, changeQuickRedirect, true, 28670, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }

        if ((context == null) || StringUtil.emptyOrNull(path)) {
            return;
        }

        // Local pages are addressed by a path appended to getHybridModuleURL(null). For example,
        // path "/a/index.html" becomes that module URL followed by "/a/index.html", which is then
        // launched through goToH5Container with empty page name and loading tips.
        String url = H5URL.getHybridModuleURL(null) + path;
        goToH5Container(context, url, title, "", hideNavBar, showLoading, showAdAnimation, "");
    }

    @Deprecated
    public static boolean openHybridUrl(Context context, String url, String title, boolean showLoading, boolean hideNavBar, String pageName) {
        // Defaults showAdAnimation to false.
        return openHybridUrl(context, url, title, showLoading, hideNavBar, false, pageName);
    }

    @Deprecated
    public static boolean openHybridUrl(Context context, String url, String title, boolean showLoading, boolean hideNavBar, boolean showAdAnimation, String pageName) {
        // Turns mapping on and passes empty containerPageName, loadingTips and extraParams.
        return openHybridUrl(context, url, title, showLoading, hideNavBar, showAdAnimation, pageName, true, "", "", "");
    }

    @Deprecated
    public static boolean openHybridUrl(Context context, String url, String title, boolean showLoading, boolean hideNavBar, boolean showAdAnimation, String pageName, boolean useMapping, String containerPageName, String loadingTips, String extraParams) {
        // Forwards with a null parameter map.
        return openHybridUrl(context, url, title, showLoading, hideNavBar, showAdAnimation, pageName, useMapping, containerPageName, loadingTips, extraParams, null);
    }

    @Deprecated
    public static boolean openHybridUrl(Context context, String url, String title, boolean showLoading, boolean hideNavBar, boolean showAdAnimation, String pageName, boolean useMapping, String containerPageName, String loadingTips, String extraParams, Map<String, String> paramsMap) {
        // originUrl keeps the caller's string so it can be used when mapping yields nothing.
        String originUrl = url;
        if (StringUtil.emptyOrNull(url)) {
            return false;
        }
        // Repeat guard: the same URL, ignoring case, within LAST_URL_INVALID_TIME ms of the last
        // accepted one is logged as o_crn_open_url_repeat and reported as handled. With calls at
        // t=5000 and t=5600 for one URL, the second returns true at once, and Math.abs also counts
        // a clock step back of under 1000 ms as a repeat.
        if (StringUtil.equalsIgnoreCase(url, lastURL) && Math.abs(System.currentTimeMillis() - lastURLOpenTime) < LAST_URL_INVALID_TIME) {
            Map<String, Object> logMapUrlRepeat = new HashMap<>();
            logMapUrlRepeat.put("url", url);
            UBTLogUtil.logDevTrace("o_crn_open_url_repeat", logMapUrlRepeat);
            return true;
        }
        // The stamp is taken before mapping and routing, so a repeat inside the window returns
        // true even when the first call matched no route.
        lastURLOpenTime = System.currentTimeMillis();
        lastURL = url;
        // With useMapping off, the URL is used as given.
        if(useMapping){
            url = URLMappingUtil.getMappingUrl(originUrl);
        }else{
            url = originUrl;
        }
        // An empty mapping result falls back to the untrimmed originUrl, while a non-empty one is
        // trimmed first. urlHandler then runs on whichever was chosen.
        url = urlHandler(!StringUtil.isEmpty(url) ? StringUtil.trim(url) : originUrl);
        if (urlFilter(url)) return true;
        boolean isSuccess = false;
        Uri uri = Uri.parse(url);
        // Routing below tests lower-cased prefixes and flags, but the mixed-case url is what gets
        // launched.
        String lowerCaseOriginUrl = url.toLowerCase();
        // jumpanimation=fade in the URL or the caller's flag turns the ad animation on, and
        // disableanimation=yes then cancels it in either case.
        if ((uri != null && lowerCaseOriginUrl.contains("jumpanimation=fade")) || (showAdAnimation)) {
            showAdAnimation = true;
        } else {
            showAdAnimation = false;
        }
        if(showAdAnimation){
            showAdAnimation = !lowerCaseOriginUrl.contains("disableanimation=yes");
        }
        String container = uri != null && url.contains("container") ? CtripURLUtil.getValueMap(uri).get("container") : null;
        if (handleCustomerContainer(container)) {//如果包含container字段并且containerMap中有对应的容器则跳入该容器
            goToBuNewContainer(context, containerMap.get(container), url, title, showLoading, hideNavBar, "", "");
            return true;
        } else if (CtripURLUtil.isCRNURL(url)) {
            // CRN URLs go to Bus with the page name and extraParams. Success is true only when the
            // Bus call returns Boolean true, so a null or non-Boolean result counts as failure.
            Object isSuccessObj =  Bus.callData(context, "reactnative/START_CRN_CONTAINER", url, pageName, extraParams);
            if(context instanceof Activity && showAdAnimation) {
                showAnimFromActivity((Activity)context);
            }
            if(isSuccessObj!=null && isSuccessObj instanceof  Boolean){
                isSuccess = (boolean)isSuccessObj;
            }
        } else if (uri != null && lowerCaseOriginUrl.startsWith("http") && !StringUtil.emptyOrNull(uri.getPath()) && uri.getPath().endsWith(".pdf")) {
            // pdf的url
            if(CTPdfBrowserManager.isSupportPdfBrowser(url)){
                // PDF paths open in the PDF browser when CTPdfBrowserManager supports the URL.
                // Otherwise they fall back to the advanced H5 container with empty title and page
                // name.
                CTPdfBrowserConfig config=new CTPdfBrowserConfig(url,null);
                CTPdfBrowserManager.openPDFBrowser(context,config);
                isSuccess = true;
            }else if(context!=null){
                goToH5AdvContainer(context, url, "", "", false, paramsMap);
                isSuccess = true;
            }
        } else if (lowerCaseOriginUrl.startsWith("http")) { //http开头的URL地址
            if(context != null) {
                // The "http" prefix test also matches https. These URLs keep the caller's title,
                // containerPageName, loading, nav-bar and animation choices.
                goToH5AdvContainer(context, url, title, containerPageName, hideNavBar, showLoading, showAdAnimation, paramsMap);
                isSuccess = true;
            }
        } else if (lowerCaseOriginUrl.startsWith("/")) {//本地hybrid地址
            if(context != null) {
                // The whole URL is the local path, so goToLocalHybridPage prefixes the module URL
                // to it.
                goToLocalHybridPage(context, url, title, hideNavBar, showLoading, showAdAnimation);
                isSuccess = true;
            }
        } else if(uri!=null && url.startsWith("file://")){
            // 本地file路径
            goToBuNewContainer(context, "ctrip.android.view.h5.view.H5Container", url, title, showLoading, hideNavBar, loadingTips, containerPageName);
            isSuccess = true;
        }
        // Every call that gets past the repeat guard and urlFilter reaches this log with success 1
        // or 0, including unmatched URLs. The custom-container branch is the exception: it returns
        // before logging.
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("url", url);
        logMap.put("success", isSuccess ? 1 : 0);
        UBTLogUtil.logDevTrace("o_open_url", logMap);
        return isSuccess;
    }

    // 目前不做任何动画
    private static void showAnimFromActivity(Activity activity) {
    }

    public static void closeCurrentPage(String url, Context context, boolean showAnimation) {
        // Finishes the calling Activity only when context is an Activity that is not already
        // finishing and the URL contains closecurrentpage=yes, in any case. With showAnimation
        // true, the finish transition is replaced by none, and any exception is printed and
        // swallowed.
        if (PatchProxy.proxy(new Object[]{url, context, new Byte(showAnimation ? (byte)1 : (byte)0)}, null, changeQuickRedirect, true, 28678, new Class[]{String.class, Context.class, Boolean.TYPE}).isSupported) {
            return;
        }
        try {
            if ((context != null) && (context instanceof Activity) && !StringUtil.emptyOrNull(url) && (url.toLowerCase().contains("closecurrentpage=yes")) && (!((Activity) context).isFinishing())) {
                ((Activity) context).finish();
                if (showAnimation) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean disableAnimation(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 28677, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // Case-insensitive substring test. For example, "?disableAnimation=YES" gives true, while
        // "disableAnimation=no", null and "" give false.
        return !StringUtil.isEmpty(url) && url.toLowerCase().contains("disableanimation=yes");
    }

    public static void showTextInH5Container(Context context, String title, String text) {
        if (PatchProxy.proxy(new Object[]{context, title, text}, null, changeQuickRedirect, true, 28675, new Class[]{Context.class, String.class, String.class}).isSupported) {
            return;
        }

        // Shows plain text by loading a fixed URL and passing the text as STRING_DATA_TO_LOAD,
        // with loading off. Nothing happens for a null context or empty text.
        if ((context == null) || StringUtil.emptyOrNull(text)) {
            return;
        }
        String url = "http://dev-text2show.unused.me";
        // The fixed URL follows the same preload rule as other launches.
        if (H5V2UrlUtil.isOpenNew(url)) {
            preLoadH5(url);
        }
        Intent intent = new Intent(BaseApplication.instance(), CFH5ContainerV2.class);

        /*
         * add FLAG_ACTIVITY_NEW_TASK flag
         * */
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("STRING_DATA_TO_LOAD", text);
        intent.putExtra("show_loading", false);
        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title", title);
        }

        context.startActivity(intent);
    }

    public static void showHTMLDataInH5Container(Context context, String title, String htmlData) {
        if (PatchProxy.proxy(new Object[]{context, title, htmlData}, null, changeQuickRedirect, true, 28676, new Class[]{Context.class, String.class, String.class}).isSupported) {
            return;
        }


        // Same as showTextInH5Container, except the content goes in HTML_DATA_TO_LOAD.
        String url = "http://dev-text2show.unused.me";
        if (H5V2UrlUtil.isOpenNew(url)) {
            preLoadH5(url);
        }
        Intent intent = new Intent(BaseApplication.instance(), CFH5ContainerV2.class);

        intent.putExtra("load url", url);
        intent.putExtra("HTML_DATA_TO_LOAD", htmlData);
        intent.putExtra("show_loading", false);
        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title", title);
        }

        context.startActivity(intent);
    }

    private static boolean handleCustomerContainer(String container) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{container}, null, changeQuickRedirect, true, 28672, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // True only for a non-empty container key whose containerMap entry is a non-empty class
        // name. Callers then pass containerMap.get(container) to goToBuNewContainer.
        if (TextUtils.isEmpty(container) || containerMap == null || TextUtils.isEmpty(containerMap.get(container)))
            return false;
        return true;
    }

    private static Bundle formatMapToBundle(Map<String, String> map){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 28680, new Class[]{Map.class});
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        // Copies each entry into the Bundle as a string. Null or empty input yields an empty
        // Bundle, and an exception during the copy is logged and the partly filled Bundle is
        // returned.
        Bundle bundle = new Bundle();
        if(map == null || map.isEmpty()) return bundle;
        try{
            for (String key : map.keySet()) {
                bundle.putString(key, map.get(key));
            }
        } catch (Exception e){
            LogUtil.e("", "formatMapToBundle exception", e);
        }
        return bundle;
    }

    /**
     * 跳转到H5 ADV容器
     *
     * @param context            上下文
     * @param url                url
     * @param title              标题
     * @param pageName           页面名
     * @param hideNavBar         是不是隐藏导航栏
     * @param showLoading        是否显示loading过渡动画
     * @param showAdAnimation    是否显示广告动画
     * @param extHybridUrlParams 扩展参数
     */
    public static void goToH5AdvContainer(Context context, String url, String title, String pageName, boolean hideNavBar, boolean showLoading, boolean showAdAnimation, Map<String, String> extHybridUrlParams) {
        if (PatchProxy.proxy(new Object[]{context, url, title, pageName, new Byte(hideNavBar ? (byte)1 : (byte)0), new Byte(showLoading ? (byte)1 : (byte)0), new Byte(showAdAnimation ? (byte)1 : (byte)0), extHybridUrlParams}, null, changeQuickRedirect, true, 28658, new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Map.class}).isSupported) {
            return;
        }
        // needLoading mirrors showLoading so that preloaded URLs can turn it off.
        int needLoading = showLoading ? 1 : 0;
        if ((context == null) || StringUtil.emptyOrNull(url)) {
            return;
        }

        // Unlike goToH5Container, no URL mapping is applied on this path.
        url = urlHandler(url);
        if (urlFilter(url)) return;

        if(H5V2UrlUtil.isOpenNew(url)){
            preLoadH5(url);
            needLoading = 0;
        }

        Intent intent = new Intent(BaseApplication.instance(), CFH5ContainerV2.class);

        /*
         * add FLAG_ACTIVITY_NEW_TASK flag
         * */
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("page name", pageName);
        intent.putExtra("show_loading", needLoading != 0);
        intent.putExtra("hide nav bar flag", hideNavBar);
        // Extra params ride along as a Bundle under ext_params_bundle, and only when the map has
        // entries.
        if(extHybridUrlParams != null && !extHybridUrlParams.isEmpty()){
            intent.putExtra("ext_params_bundle", formatMapToBundle(extHybridUrlParams));
        }
        // The query supplies a fallback title and the two debug keys read below.
        HashMap<String, String> m = CtripURLUtil.getValueMap(Uri.parse(url));
        if (StringUtil.emptyOrNull(title)) {
            title = m.get("title");
        }

        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title", title);
        }

        // Only in debuggable builds, two query keys are written to CTKVStorage before the launch.
        // disable_sotp_over_http is stored as its raw string, and disable_ssl_pinning goes through
        // Boolean.parseBoolean, so "TRUE" stores true and any other non-empty value stores false.
        boolean debuggable = DeviceUtil.isApkDebugable(context);
        String key = m.get("disable_sotp_over_http");
        if (debuggable && !StringUtil.emptyOrNull(key)) {
            LogUtil.d("disable_sotp_over_http", "disable_sotp_over_http=" + key);
            CTKVStorage.getInstance().setString("BaseNetworkHttpOverTcpStorageSP", "disable_sotp_over_http", key);
        }
        key = m.get("disable_ssl_pinning");
        if (debuggable && !StringUtil.emptyOrNull(key)) {
            LogUtil.d("disable_ssl_pinning", "disable_ssl_pinning=" + key);
            boolean disable_ssl_pinning = Boolean.parseBoolean(key);
            CTKVStorage.getInstance().setBoolean("SSLPinKVConfig", "disable_ssl_pinning", disable_ssl_pinning);
        }


        // The ad animation is checked first. With disableanimation=yes, a CtripBaseActivity is
        // told to skip its default animation before startActivity, and
        // overridePendingTransition(0, 0) follows the start directly as Android requires.
        if(showAdAnimation && context instanceof Activity){
            context.startActivity(intent);
            showAnimFromActivity((Activity) context);
        }else if (disableAnimation(url) && context instanceof Activity) {
            if (context instanceof CtripBaseActivity) {
                ((CtripBaseActivity) context).ignoreDefaultAnim(true);
            }
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            context.startActivity(intent);
        }


        // Same close rule as goToH5PageContainer: the finish transition is removed unless an ad
        // animation was requested.
        closeCurrentPage(url, context, !showAdAnimation);
    }

    private static void goToBuNewContainer(Context context, String activityClassName, String url, String title, boolean showLoading, boolean hideNavBar, String loadingTips, String pageName) {
        if (PatchProxy.proxy(new Object[]{context, activityClassName, url, title, new Byte(showLoading ? (byte)1 : (byte)0), new Byte(hideNavBar ? (byte)1 : (byte)0), loadingTips, pageName}, null, changeQuickRedirect, true, 28679, new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, String.class, String.class}).isSupported) {
            return;
        }
        // Starts an Activity by class name with the usual H5 extras, adding the page name only
        // when it is non-empty. It returns silently for an empty class name or a null context.
        if (StringUtil.isEmpty(activityClassName) || (context == null)) return;
        Intent intent = new Intent();
        intent.putExtra("load url", url);
        intent.putExtra("url title", title);
        intent.putExtra("show_loading", showLoading);
        intent.putExtra("hide nav bar flag", hideNavBar);
        intent.putExtra("LOADING_TIPS", loadingTips);
        if (!TextUtils.isEmpty(pageName)) {
            intent.putExtra("page name", pageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setClassName takes the package from context, so the class must belong to this app's
        // package. If the start fails, for example with ActivityNotFoundException, the catch below
        // logs it and callers are not told.
        intent.setClassName(context, activityClassName);
        try {
            context.startActivity(intent);
            if(disableAnimation(url) && context instanceof Activity){
                ((Activity) context).overridePendingTransition(0, 0);
            }
            closeCurrentPage(url, context,disableAnimation(url));
        } catch (Exception e) {
            LogUtil.d("CtripH5Manager", "goToBuNewContainer error:" + e.getMessage());
        }
    }

    private static String getDecodeUrl(String jumpToUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jumpToUrl}, null, changeQuickRedirect, true, 28671, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Splits on "=" and URL-decodes the second part only when there are exactly two parts. For
        // example, "u=a%20b" gives "a b", while "a=b=c" or a string without "=" comes back
        // unchanged, and a null argument would throw.
        String[] tempArray = jumpToUrl.split("=");
        String returnUrl = jumpToUrl;
        if (tempArray != null && tempArray.length == 2) {
            returnUrl = tempArray[1];
            try {
                returnUrl = URLDecoder.decode(returnUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return returnUrl;
    }

    public static String urlHandler(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 28673, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Appends navBarStyle=white to URLs containing webapp/cchat/location, using "&" when a "?"
        // is already present. For example, "/webapp/cchat/location" becomes
        // "/webapp/cchat/location?navBarStyle=white". The test uses the trimmed URL but the append
        // uses the original, and a null URL would throw, which is why the callers here check for
        // empty first.
        String realUrl = url;
        if (url.trim().contains("webapp/cchat/location")) {
            if (realUrl.contains("?")) {
                realUrl = realUrl + "&navBarStyle=white";
            } else{
                realUrl = realUrl + "?navBarStyle=white";
            }
        }
        return realUrl;
    }

    public static boolean urlFilter(String url) {
        // Intercepts message-center URLs and opens the message screens itself. A true result tells
        // every caller to stop without launching anything.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 28674, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // For this pattern, a non-empty MsgServiceID gives an id made of everything after the
        // first "MsgServiceID=", so "&MsgServiceID=42&x=1" yields "42&x=1". Its notify URL is
        // reopened through openHybridUrl on the application context; without an id, the IM message
        // screen opens from the current activity.
        String index = "ctrip://wireless/h5?page=index.html#messagecenter&path=message";
        if (!StringUtil.isEmpty(url) && url.contains(index)) {
            if (url.contains("MsgServiceID=") && !url.trim().endsWith("MsgServiceID=")) {
                String msgIdParams = url.substring(url.indexOf("MsgServiceID="));
                String messageId = !TextUtils.isEmpty(msgIdParams) ? msgIdParams.replaceFirst("MsgServiceID=", "") : msgIdParams;
                String notifyUrl = CtripMessageCenterManager.getInstance().getNotifyUrl(messageId, "", "", "push");
                openHybridUrl(BaseApplication.instance(), notifyUrl, null);
            } else {
                CtripMessageCenterManager.getInstance().gotoIMMessage(BaseApplication.instance().getCurrentActivity());
            }
            return true;
        } else if (!StringUtil.isEmpty(url) && url.trim().contains("/rn_message/main.js?CRNModuleName=RNMessage")) {
            // Uses the same extraction as the first pattern but has no trailing-id check, so a URL
            // ending in "MsgServiceID=" passes an empty id to getNotifyUrl.
            if (url.contains("MsgServiceID=")) {
                String msgIdParams = url.substring(url.indexOf("MsgServiceID="));
                String messageId = !TextUtils.isEmpty(msgIdParams) ? msgIdParams.replaceFirst("MsgServiceID=", "") : msgIdParams;
                String notifyUrl = CtripMessageCenterManager.getInstance().getNotifyUrl(messageId, "", "", "push");
                openHybridUrl(BaseApplication.instance(), notifyUrl, null);
            } else {
                CtripMessageCenterManager.getInstance().gotoIMMessage(BaseApplication.instance().getCurrentActivity());
            }
            return true;
        } else if (!StringUtil.isEmpty(url) && url.trim().contains("message/index.html#messagecenter?tab=community")) {
            //消息tab-社区页面
            CtripMessageCenterManager.getInstance().gotoIMMessage(BaseApplication.instance().getCurrentActivity());
            // No id is parsed for this pattern; it always goes to the IM message screen.
            return true;
        }
        // Any other URL, including null or empty, passes through for normal routing.
        return false;
    }
}
