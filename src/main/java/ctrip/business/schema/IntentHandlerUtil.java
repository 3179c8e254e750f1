package ctrip.business.schema;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.URLMappingUtil;
import ctrip.business.CTBaseConfig;
import ctrip.common.ConfigConstantsHolder;
import ctrip.common.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentHandlerUtil {

    /**
     * Prefix that marks destination links; both handleUri and isJumpByUrl send any URL starting
     * with it to the "destination/h5_to_native_action" bus route instead of the page-name
     * dispatch.
     */
    private static final String GS_START_URL = "ctrip://wireless/destination";

    /**
     * Exact URL that handleUri compares with the formatted jump URL; a match starts the home
     * activity with this string as the intent action.
     */
    public static final String VERSION_UPDATE = "ctrip://wireless/main_app_version_update";

    /**
     * Hook filled in by the hot-patch library; while it is null, each PatchProxy.proxy call
     * reports isSupported as false and the normal body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 解析 intent 中的 ctrip 链接并分发到对应业务
     * @param activity
     * @param intent
     * @return
     */
    public static boolean handleUri(Activity activity, Intent intent, boolean isExternal) {
        // When a patch covers this method, isSupported is true and the patch result replaces the
        // whole body; the boolean argument is passed boxed as a Byte of 1 or 0.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, intent, Byte.valueOf(isExternal ? (byte)1 : 0)}, null, changeQuickRedirect, true, 41663, new Class[]{Activity.class, Intent.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Uri data = intent.getData();
        // An intent without data is not a deep link, so false tells the caller nothing was
        // handled.
        if (data == null) {
            return false;
        }
        String urlStr = data.toString();
        if (!"ctrip://".equalsIgnoreCase(urlStr)) {
            // A link whose minappver is above this build is dropped, yet true is returned so the
            // caller does not treat it as unhandled.
            if (!isSupportCurrentApp(urlStr)) {
                return true;
            }
            HashMap<String, String> paramsMap = CtripURLUtil.getValueMap(data);
            // The full original link is added so that the flight fallback below receives it
            // together with the query parameters.
            paramsMap.put("adUrl", urlStr);
            CtripSchemaURL url = new CtripSchemaURL(data);
            String pageName = url.getFormatedPageName();
            String jumpUrl = url.getFormatedURL();
            boolean flag = false;
            // 为 false 时交给机票按页面信息兜底处理
            boolean handled = true;
            // Login and user checks run before any dispatch, and each ends the call with true, so
            // a link that needs login is never also routed here.
            if (url.isNeedLogin()) {
                CTBaseConfig.getmLoginBusinessConfig().doUserLogin(activity, data);
                return true;
            }
            if (!url.isUidMatched()) {
                CommonUtil.showToast("已登录的用户验证失败，请重新登录");
                return true;
            }
            // When the jump URL or the page name is empty, no branch runs and flag stays false, so
            // the home activity is started; the method still returns true if the page name is
            // empty.
            if (!StringUtil.emptyOrNull(jumpUrl) && !StringUtil.emptyOrNull(pageName)) {
                LogUtil.e("jump url==" + jumpUrl);
                if (jumpUrl.startsWith(GS_START_URL)) {
                    Bus.callData(activity, "destination/h5_to_native_action", jumpUrl);
                    flag = true;
                } else {
                    // Branches are tried in order, and most test the page name only by prefix, so
                    // a name such as "hotel_list" takes the first branch whose prefix matches.
                    if (pageName.startsWith("hotel")) {
                        Object o = Bus.callData(activity, "hotel/handleURL", data);
                        // A null reply from the hotel module counts as handled; only an explicit
                        // false lets the home fallback run.
                        if (o == null) {
                            flag = true;
                        } else {
                            flag = (boolean)o;
                        }
                    } else if (pageName.startsWith("call")) {
                        Bus.callData(activity, "call/handleURL", data);
                        flag = true;
                    } else if (pageName.startsWith("livechat")) {
                        Bus.callData(activity, "customerservice/h5", data);
                        flag = true;
                    } else if (pageName.startsWith("chat")) {
                        Bus.callData(activity, "chat/handleURL", data);
                        flag = true;
                    } else if (pageName.startsWith("search")) {
                        Bus.callData(activity, "search/handleURL", data);
                        flag = true;
                    } else if ("h5".equalsIgnoreCase(pageName)) {
                        // Opens the h5 container first; if that returns false, the link is read as
                        // an encoded link with Base64 url and type parameters.
                        flag = CtripH5Manager.goToH5PageContainer(activity, jumpUrl);
                        if (!flag) {
                            flag = openCtripEncodedUri(data, activity);
                        }
                    } else if (pageName.startsWith("myctrip") || pageName.startsWith("widget")) {
                        try {
                            // The cast fails when the module returns null or a non-Boolean, and
                            // the catch turns that into false so the home fallback opens.
                            flag = (boolean) Bus.callData(activity, "myctrip/handleURL", data);
                        } catch (Exception e) {
                            flag = false;
                        }
                    } else if (pageName.startsWith("home")) {
                        try {
                            flag = (boolean) Bus.callData(activity, "home/handleURL", data);
                        } catch (Exception e) {
                            flag = false;
                        }
                    } else if (pageName.startsWith("flow")) {
                        try {
                            flag = (boolean) Bus.callData(activity, "publicflow/handleURL", data);
                        } catch (Exception e) {
                            flag = false;
                        }
                    } else if (pageName.startsWith("ctripar")) {
                        try {
                            flag = (boolean) Bus.callData(activity, "ctripar/handleURL", data);
                        } catch (Exception e) {
                            flag = false;
                        }
                    } else if (jumpUrl.equals(VERSION_UPDATE)) { //收到版本更新，交给首页处理
                        UBTLogUtil.logAction("c_push_update_msg", null);
                        Class mainActivity = (Class) Bus.callData(null, "home/GET_HOME_CLASSNAME");
                        Intent versionUpdateIntent = new Intent(activity.getApplicationContext(), mainActivity);
                        versionUpdateIntent.setAction(jumpUrl);
                        activity.startActivity(versionUpdateIntent);
                        flag = true;
                    } else if (pageName.startsWith("schedule")) {
                        Bus.callData(activity, "schedule/handleURL", data);
                        flag = true;
                    } else if (pageName.startsWith("train")) {
                        try {
                            // Train and crh return the module result at once, so a false reply
                            // skips the flight fallback and the home fallback.
                            return (boolean) Bus.callData(activity, "train/handleURL", url,data);
                        } catch (Exception e) {
                            flag = false;
                        }
                    } else if(pageName.startsWith("crh")) {
                        try {
                            return (boolean) Bus.callData(activity, "crh/handleURL", url, data);
                        } catch (Exception e) {
                            flag = false;
                        }
                    } else if (pageName.startsWith("flight")) {
                        try {
                            // Unlike the other modules, an exception here counts as handled, and
                            // handled copies flag so that a false reply passes the link on to the
                            // flight page-info fallback.
                            flag = (boolean) Bus.callData(activity, "flight/handleURL", pageName, data);
                        } catch (Exception e) {
                            flag = true;
                        }
                        handled = flag;
                    } else if (pageName.startsWith("tour")) {
                        Bus.callData(activity, "tour/handleURL", url, data);
                        flag = true;
                    } else if (pageName.startsWith("common")) {
                        // Only the QR scan page is handled; other "common" pages leave flag false,
                        // and the home activity opens.
                        if (pageName.equals("common_show_qrcode_scan_page")) {
                            Bus.callData(activity, "qrcode/handleUrl", data);
                            return true;
                        } else {
                            flag = false;
                        }
                    } else if (pageName.startsWith("ticket")) {
                        HashMap<String, String> params = CtripURLUtil.getValueMap(data);
                        String forUrl = "";
                        // Maps the ticket page names to H5 routes, using the c1 parameter as
                        // keyword or id; any other ticket page name leaves forUrl empty but is
                        // still opened and logged.
                        if (pageName.equals("ticket_inquire")) {
                            forUrl = "/ticket/index.html#/index";
                        } else if (pageName.equals("ticket_list")) {
                            String c1 = params.get("c1");
                            forUrl = "/ticket/index.html#/dest/k-keyword-0/s-tickets?keyword=" + c1;
                        } else if(pageName.equals("ticket_detail")) {
                            String c1 = params.get("c1");
                            forUrl = "/ticket/index.html#/dest/t" + c1 + ".html";
                        }
                        CTRouter.openUri(activity.getApplicationContext(), forUrl, "");
                        Map<String, String> attr = new HashMap<>();
                        attr.put("oldUrl", urlStr);
                        attr.put("newUrl", forUrl);
                        UBTLogUtil.logDevTrace("o_ctrip_url_mapping", attr);
                        flag = true;
                    } else if (pageName.startsWith("message")) {
                        //CRN跳转
                        String forUrl = "/rn_message/crn_config?CRNModuleName=orderDetail_Compoment&CRNType=1";
                        CTRouter.openUri(activity.getApplicationContext(), forUrl, "");
                        flag = true;
                    } else if (pageName.startsWith("crn") && urlStr.length() > 20) {//CRN跳转
                        String forUrl = urlStr.substring(20, urlStr.length()) + "/_crn_config?CRNModuleName=CtripApp&CRNType=1";
                        CTRouter.openUri(activity.getApplicationContext(), forUrl, "");
                        flag = true;
                    } else if (pageName.startsWith("login")) {
                        if (urlStr.startsWith("ctrip://wireless/login/openMiniProgram")) {
                            String username = paramsMap.get("username");
                            String path = paramsMap.get("path");
                            String type = paramsMap.get("type");
                            String isNeedToken = paramsMap.get("isNeedToken");
                            // StringUtil.toInt is taken to yield -1 for a missing or bad number,
                            // and that value is replaced by 0 for both type and isNeedToken.
                            Bus.callData(activity, "login/openMiniProgram", username, path, StringUtil.toInt(type) == -1 ? 0 : StringUtil.toInt(type), StringUtil.toInt(isNeedToken) == -1 ? 0 : StringUtil.toInt(isNeedToken));
                            flag = true;
                        } else if (urlStr.endsWith("loginOut")) {
                            Bus.callData(null, "login/logOutAndClear");
                            flag = true;
                        }
                    } else {
                        // Market links are checked only after every named prefix has failed, and
                        // their result is returned directly, bypassing both fallbacks.
                        if (isMarketUrl(urlStr, paramsMap)) {
                            return handleMarketUri(activity, data, paramsMap);
                        }

                        if ("pay_qrcode".equals(pageName)) {
                            Bus.callData(activity, "payment/pay_qrcode", jumpUrl);
                            flag = true;
                        } else {
                            flag = false;
                            // An unknown page name is marked unhandled so that the flight
                            // page-info handler gets a chance before the home fallback.
                            handled = false;
                        }
                    }
                }
            }
            if (!StringUtil.emptyOrNull(pageName) && !handled) {
                try {
                    // Exceptions from the fallback are ignored and leave flag as it was;
                    // isExternal is passed so the flight module can tell external launches from
                    // in-app jumps.
                    flag = (boolean) Bus.callData(activity, "flight/handleSchemeUrlByPageInfo", pageName, paramsMap, data, isExternal);
                } catch (Exception e) {
                }
            }
            if (!flag) {
                // 跳转首页
                Class mainActivity = (Class) Bus.callData(null, "home/GET_HOME_CLASSNAME");
                Intent backIntent = new Intent();
                if (mainActivity != null) {
                    backIntent = new Intent(activity, mainActivity);
                } else {
                    backIntent.setClassName(activity, "com.elvalio.atom.home.activity.UCHomeActivity");
                }
                activity.startActivity(backIntent);
            }
            // True when a branch handled the link or when there was no page name to route; false
            // only for a named page that nothing took, even though the home activity has already
            // been started.
            return flag || StringUtil.isEmpty(pageName);
        } else {
            return true;
        }
    }

    /**
     * Returns true when the string was taken as an app link and a jump was started, and false for
     * an empty string or a link outside the ctrip/wireless scheme and host and the destination
     * prefix.
     */
    public static boolean isJumpByUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 41661, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The decoded copy is used only for the scheme, host and prefix checks; the jump itself
        // uses the original string.
        Uri data = Uri.parse(Uri.decode(url));
        // A link needing a newer app version returns true without any jump, so callers do not
        // treat it as a foreign URL.
        if (isSupportCurrentApp(url)) {
            // CRN links go straight to the router from the current activity and skip the scheme
            // checks.
            if (CtripURLUtil.isCRNURL(url)) {
                Activity currentActivity = FoundationContextHolder.getCurrentActivity();
                CTRouter.openUri(currentActivity, url, null);
                return true;
            }
            boolean isCtriphost = false;
            if (data != null) {
                String scheme = data.getScheme();
                String host = data.getHost();
                if ("ctrip".equals(scheme) && "wireless".equals(host)) {
                    isCtriphost = true;
                }
                String dataStr = data.toString();
                // Continues only when the decoded link starts with the destination prefix or has
                // scheme "ctrip" and host "wireless".
                if (StringUtil.emptyOrNull(dataStr) || StringUtil.emptyOrNull(GS_START_URL) || !dataStr.startsWith(GS_START_URL)) {
                    if (!isCtriphost) {
                        return false;
                    }
                }
                Activity activity = FoundationContextHolder.getCurrentActivity();
                if (activity != null) {
                    if (!StringUtil.emptyOrNull(url) && url.startsWith(GS_START_URL)) {
                        Bus.callData(activity, "destination/h5_to_native_action", url);
                    } else {
                        // Wraps the URL in an ACTION_VIEW intent so that handleUri can read it
                        // through getData; isExternal is false because the link came from inside
                        // the app.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        handleUri(activity, intent, false);
                    }
                } else {
                    // With no foreground activity, IntentUriHandlerActivity is started instead;
                    // the NEW_TASK flag is needed on Android to start an activity from a
                    // non-activity context.
                    Intent intent = new Intent(FoundationContextHolder.getContext(), IntentUriHandlerActivity.class);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (FoundationContextHolder.getContext() != null) {
                        FoundationContextHolder.getContext().startActivity(intent);
                    }
                }
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Opens links starting with "http" in the H5 container and sends any other string through
     * isJumpByUrl, whose result is ignored.
     */
    public static void jumpByUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 41662, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            CtripH5Manager.goToH5Container(FoundationContextHolder.getContext(), url, "");
        } else {
            isJumpByUrl(url);
        }
    }

    /**
     * Reads the Base64 url parameter with its numeric type and opens the decoded URL; returns true
     * when the parameters are missing or the type is not all digits, and false when decoding
     * throws or the type is not 1 to 5.
     */
    private static boolean openCtripEncodedUri(Uri data, final Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data, activity}, null, changeQuickRedirect, true, 41666, new Class[]{Uri.class, Activity.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (data == null || activity == null) {
            return false;
        }

        boolean returnValue = true;



        // Only when xlg logging is enabled and the build is not both production and the MCD
        // package, links that use '+key=' instead of '&key=' are rewritten so the four parameters
        // can be found; this needs "+type" to appear after position 0.
        if (LogUtil.xlgEnabled() && !(Env.isProductEnv() && Package.isMCDPackage())) {
            String dataStr = data.toString();
            if (!TextUtils.isEmpty(dataStr)) {
                if (dataStr.indexOf("+type") > 0) {
                    dataStr = dataStr.replace("+url=", "&url=");
                    dataStr = dataStr.replace("+type=", "&type=");
                    dataStr = dataStr.replace("+needguid=", "&needguid=");
                    dataStr = dataStr.replace("+GUID=", "&GUID=");
                    data = Uri.parse(dataStr);
                }
            }
        }
        // The raw, still-encoded values are read, so a '+' inside the Base64 text is not turned
        // into a space.
        String urlStr = getQueryParameter("url", data);
        String encodeType = getQueryParameter("type", data);
        String guid = getQueryParameter("needguid", data);
        String guidValue = getQueryParameter("GUID", data);
        Pair<String, String> pairDecode = null;
        if (!TextUtils.isEmpty(urlStr) && !TextUtils.isEmpty(encodeType)) {
            try {
                byte[] bytes = Base64.decode(urlStr, Base64.DEFAULT);
                if (bytes != null) {
                    String realUrl = new String(bytes, "UTF-8");
                    if ("1".equals(guid)) {
                        // When needguid is "1", GUID is appended with '?' or '&', depending on
                        // whether the decoded URL already has a query; for "/a?b=1" the result is
                        // "/a?b=1&GUID=<value>".
                        realUrl = realUrl + (realUrl.contains("?") ? "&" : "?") + "GUID=" + guidValue;
                    }
                    pairDecode = new Pair<String, String>(realUrl, encodeType);
                }
            } catch (Throwable e) {
                returnValue = false;
            }
        }
        // A missing url or type, or a type with non-digit characters, ends here without a jump,
        // returning true unless decoding failed.
        if (pairDecode == null || !TextUtils.isDigitsOnly(pairDecode.second)) {
            return returnValue;
        }
        switch (Integer.parseInt(pairDecode.second)) {
            case 1:
                String h5url = pairDecode.first;
                // Type 1 is an H5 path: a CRN mapping for it is opened in the CRN container,
                // otherwise one leading slash is dropped and the path is placed under the hybrid
                // module folder.
                String mappingUrl = URLMappingUtil.getMappingUrl(h5url);
                if (!StringUtil.isEmpty(mappingUrl) && CtripURLUtil.isCRNURL(mappingUrl)) {
                    Bus.callData(activity, "reactnative/START_CRN_CONTAINER", mappingUrl);
                } else {
                    String encodeUrl = h5url;
                    if (encodeUrl != null && encodeUrl.startsWith("/")) {
                        encodeUrl = encodeUrl.substring(1);
                    }
                    h5url = H5URL.getHybridModleFolderPath() + encodeUrl;
                    CtripH5Manager.goToH5Container(activity, h5url, "");
                }
                break;
            case 2:
                // Type 2 opens the decoded URL directly in the same logging-enabled builds or when
                // StringUtil.isCtripURL accepts it; otherwise the user must confirm in a dialog
                // first.
                if (LogUtil.xlgEnabled() && !(Env.isProductEnv() && Package.isMCDPackage())
                        && !StringUtil.isEmpty(pairDecode.first)) {
                    CtripH5Manager.goToH5Container(activity, pairDecode.first, "");
                } else if (StringUtil.isCtripURL(pairDecode.first)) {
                    CtripH5Manager.goToH5Container(activity, pairDecode.first, "");
                } else {
                    showDialog(pairDecode.first, activity);
                }
                break;
            case 3:
                String h5Url = pairDecode.first;
                Uri dest = Uri.parse(h5Url);
                // Type 3 sends the decoded link through isJumpByUrl unless its path is exactly
                // "h5".
                if (!"h5".equals(dest.getPath())) {
                    isJumpByUrl(h5Url);
                }
                break;
            case 4:
                Intent intent = new Intent();
                intent.setData(Uri.parse(pairDecode.first));
                // Type 4 starts an activity for the decoded URL only when the package manager
                // resolves at least one activity, so startActivity does not throw
                // ActivityNotFoundException.
                List list = activity.getPackageManager().queryIntentActivities(intent, 1);
                if (list.size() != 0) {
                    activity.startActivity(intent);
                }
                break;
            case 5:
                // Type 5 opens the decoded URL through the router only when it is a CRN URL, and
                // returns true in either case.
                if (CtripURLUtil.isCRNURL(pairDecode.first)) {
                    CTRouter.openUri(activity, pairDecode.first, "");
                }
                break;
            default:
                returnValue = false;
        }
        return returnValue;
    }

    /**
     * Scans the encoded query for the first exact key and returns its value still encoded; returns
     * "" for a key with no '=' and null when there is no query or no match.
     */
    private static String getQueryParameter(String key, Uri data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, data}, null, changeQuickRedirect, true, 41668, new Class[]{String.class, Uri.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result = null;

        String encodedQuery = data.getEncodedQuery();
        if (encodedQuery == null) {
            result = null;
        } else {
            String encodedKey;
            encodedKey = Uri.encode(key, null);
            int length = encodedQuery.length();
            int start = 0;
            do {
                int nextAmpersand = encodedQuery.indexOf('&', start);
                int end = nextAmpersand != -1 ? nextAmpersand : length;

                int separator = encodedQuery.indexOf('=', start);
                // A '=' beyond the current '&', or none at all, means this pair has no value, so
                // the separator is moved to the pair end.
                if (separator > end || separator == -1) {
                    separator = end;
                }
                // The key must fill the whole span up to the separator; for "url=abc&type=1" and
                // key "type", the first pair fails on length 3 against 4, and the second gives
                // separator 12 and value "1".
                if (separator - start == encodedKey.length()
                        && encodedQuery.regionMatches(start, encodedKey, 0, encodedKey.length())) {
                    if (separator == end) {
                        result = "";
                        break;
                    }

                    String encodedValue = encodedQuery.substring(separator + 1, end);

                    result = encodedValue;
                    break;
                }

                if (nextAmpersand == -1) {
                    result = null;
                    break;
                }
                start = nextAmpersand + 1;
            } while (true);
        }

        return result;
    }

    /**
     * Shows the decoded URL in a warning dialog; the left button only closes it, and the right
     * button opens the URL in the H5 container and then closes it.
     */
    private static void showDialog(final String url, final Activity activity) {
        if (PatchProxy.proxy(new Object[]{url, activity}, null, changeQuickRedirect, true, 41667, new Class[]{String.class, Activity.class}).isSupported) {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        // requestFeature must run before setContentView below, because Android does not accept
        // window features once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.common_bg_alert);

        View mView = LayoutInflater.from(activity).inflate(R.layout.common_url_warning_layout, null);
        ((TextView) mView.findViewById(R.id.content_text)).setText(url);
        mView.findViewById(R.id.lef_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 41670, new Class[]{View.class}).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        mView.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 41671, new Class[]{View.class}).isSupported) {
                    return;
                }
                CtripH5Manager.goToH5Container(activity, url, "");
                dialog.dismiss();
            }
        });

        dialog.setContentView(mView);
        dialog.show();
    }


    private static boolean isMarketUrl(String dataStr, HashMap<String, String> params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dataStr, params}, null, changeQuickRedirect, true, 41664, new Class[]{String.class, HashMap.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        //带 hy/rn 包名或 h5Type=1 的 ctrip 链接
        return dataStr.startsWith("ctrip://wireless/")&&(!StringUtil.isEmpty(params.get("hyPkgName"))||!StringUtil.isEmpty(params.get("rnPkgName"))||StringUtil.equals("1",params.get("h5Type")));
    }

    /**
     * Turns a market link into a router URL, checking h5Type first, then hyPkgName, then
     * rnPkgName, and returns false when none applies.
     */
    private static boolean handleMarketUri(Activity activity, Uri data, HashMap<String, String> params){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, data, params}, null, changeQuickRedirect, true, 41665, new Class[]{Activity.class, Uri.class,HashMap.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        String dataStr = data.toString();
        String qurl = null;
        LogUtil.d("handleMarketUri", "enter handleMarketUri1");
        if(StringUtil.equals(params.get("h5Type"),"1")){//h5其它包
            // h5Type "1" swaps the scheme-and-host prefix for a fixed web host and keeps the rest
            // of the link as it is.
            qurl = dataStr.replace("ctrip://wireless/","https://m.travel.example/");
            LogUtil.d("handleMarketUri", "h5Type---" + qurl);
            CTRouter.openUri(activity.getApplicationContext(), qurl, "");
            return true;
        }
        //h5
        String hyPkgName = params.get("hyPkgName");
        if(!StringUtil.isEmpty(hyPkgName)){
            String forUrl = dataStr.replace("ctrip://wireless/webapp/","").replace("ctrip://wireless/html5/","").replace("ctrip://wireless/","");
            StringBuilder sb = new StringBuilder();
            // With no '?', indexOf returns -1, the test fails, and only the package index page is
            // opened, followed by the query when there is one.
            if(forUrl.contains("/") && forUrl.indexOf("/") < forUrl.indexOf("?")){
                sb.append("/").append(hyPkgName).append("/index.html").append("#").append(forUrl.substring(forUrl.indexOf("/"),forUrl.indexOf("?")));
            } else {
                sb.append("/").append(hyPkgName).append("/index.html");
            }
            String query = data.getQuery();
            if(!StringUtil.isEmpty(query)){
                sb.append("?").append(query);
            }
            qurl = sb.toString();
            LogUtil.d("handleUriMarket", "hy_newOpenUrl=" + qurl);
            CTRouter.openUri(activity.getApplicationContext(), qurl, "");
            return true;
        }
        // RN 其它包
        String rnPkgName = params.get("rnPkgName");
        if(!StringUtil.isEmpty(rnPkgName)){
            StringBuilder sb = new StringBuilder();
            // The whole original query, including rnPkgName, is appended after the fixed CRN
            // parameters with '&'.
            sb.append("/").append(rnPkgName).append("/_crn_config?CRNType=1&CRNModuleName=CtripApp");
            String query = data.getQuery();
            if(!StringUtil.isEmpty(query)){
                sb.append("&").append(query);
            }
            qurl = sb.toString();
            LogUtil.d("handleUriMarket", "rn_newOpenUrl=" + qurl);
            CTRouter.openUri(activity.getApplicationContext(), qurl, "");
            return true;
        }

        return false;
    }

    /**
     * Returns false only when the lowercased URL has a non-empty minappver above INNER_VERSION; an
     * empty URL, or one without that parameter, counts as supported.
     */
    public static boolean isSupportCurrentApp(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 41669, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (!TextUtils.isEmpty(url)) {
            // Lowercasing lets a parameter such as "minAppVer" match, but the version values are
            // lowercased too.
            String lowerUrl = url.toLowerCase();
            if (lowerUrl != null && lowerUrl.contains("minappver")) {
                Uri uri = Uri.parse(lowerUrl);
                String minAppver = uri.getQueryParameter("minappver");
                if (!TextUtils.isEmpty(minAppver)) {
                    // Versions are compared as strings, character by character, not numerically;
                    // for example "812.0" against a minimum of "813.0" is lower, so the link is
                    // refused and the refusal is logged.
                    if (ConfigConstantsHolder.INNER_VERSION.compareTo(minAppver) < 0) {
                        Map<String, String> params = new HashMap<>();
                        params.put("url",url);
                        params.put("minAppver",minAppver);
                        params.put("currentVer",ConfigConstantsHolder.INNER_VERSION);
                        UBTLogUtil.logDevTrace("o_schema_not_support_app",params);
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
