package ctrip.business.schema;

import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CTBaseConfig;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CtripSchemaURL {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean isNeedLogin;
    private boolean isUidMatched;
    private String oldPageName;
    private String formatedPageName;
    private String formatedURL;

    /**
     * For a null uri it returns before any field is set, so isUidMatched() reports false and every
     * name getter returns null.
     */
    public CtripSchemaURL(Uri uri) {
        if (uri == null) {
            LogUtil.e("CtripSchemaURL config, input uri is NULL");
            return;
        }

        String schemaPart = uri.getScheme();
        String hostPart = uri.getHost();
        // An empty scheme or host is only logged; the ctrip/wireless check below then fails,
        // leaving isUidMatched true, isNeedLogin false and the names null.
        if (StringUtil.emptyOrNull(schemaPart) || StringUtil.emptyOrNull(hostPart)) {
            LogUtil.e("CtripSchemaURL---Invalid Uri:" + uri.toString());
        }

        isUidMatched = true;
        isNeedLogin = false;
        // Scheme and host are compared case-insensitively; other URIs keep the defaults set just
        // above.
        if ("ctrip".equalsIgnoreCase(schemaPart) && "wireless".equalsIgnoreCase(hostPart)) {
            List<String> pathSegments = uri.getPathSegments();
            String localPageName = "";
            if (pathSegments != null && pathSegments.size() > 0) {
                localPageName = pathSegments.get(0);
            }

            if (StringUtil.emptyOrNull(localPageName)) {
                LogUtil.e("CtripSchemaURL---no page name:" + uri.toString());
                return;
            }
            oldPageName = localPageName;

            formatedPageName = CtripSchemaURL.formatPageName(oldPageName);
            formatedURL = uri.toString();
            if (!StringUtil.emptyOrNull(oldPageName) && !oldPageName.equalsIgnoreCase(formatedPageName)) {
                formatedURL =  uri.toString().replace("/"+oldPageName, "/"+formatedPageName);
            }
            // Must follow the formatedURL assignment, because isNeedLoginByPageName reads
            // formatedURL to look for the needlogin flag.
            isNeedLogin = isNeedLoginByPageName(formatedPageName);

            HashMap<String, String> keyValueMap = CtripURLUtil.getValueMap(uri);
            if (keyValueMap != null && keyValueMap.size() > 0) {
                // Only checked when the URI has query values; a missing or empty UserID counts as
                // matched.
                isUidMatched = isValidUserID(keyValueMap.get("UserID"));
            }
        }
    }

    /**
     * Empty input gives ""; otherwise the lowercased name is looked up, so "MyCtrip" maps to
     * "myctrip_home", and an unknown name is returned with its original casing.
     */
    private static String formatPageName(String inputName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inputName}, null, changeQuickRedirect, true, 41658, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (StringUtil.emptyOrNull(inputName)) {
            return "";
        }

        initCompatiblePageNameMap();

        String fixedPageName = compatiblePageNameMap.get(inputName.toLowerCase());
        if (StringUtil.emptyOrNull(fixedPageName)) {
            return inputName;
        }
        return fixedPageName;
    }

    /**
     * Keys are lowercase legacy page names and values the current names; filled on first use by
     * initCompatiblePageNameMap.
     */
    private static HashMap<String, String> compatiblePageNameMap = new HashMap<String, String>();
    private static void initCompatiblePageNameMap() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41656, new Class[0]).isSupported) {
            return;
        }
        // Filled only while empty, so repeated calls do not reinsert entries.
        if (compatiblePageNameMap.isEmpty()) {
            compatiblePageNameMap.put("flight_inquire", "flight_inland_inquire");
            compatiblePageNameMap.put("ticketorder", "vacation_tour_orderdetail");
            compatiblePageNameMap.put("overseahotel", "hotel_oversea_detail");
            compatiblePageNameMap.put("overseahotelorder", "hotel_oversea_orderdetail");
            compatiblePageNameMap.put("grouponhotelorder", "hotel_groupon_orderdetail");
            compatiblePageNameMap.put("hotelcommentsubmit", "hotel_inland_comment");
            compatiblePageNameMap.put("hotel_inquire", "hotel_inland_inquire");
            compatiblePageNameMap.put("trainorder", "train_orderdetail");
            compatiblePageNameMap.put("internationalflightorder", "flight_int_orderdetail");
            compatiblePageNameMap.put("vacationorder", "vacation_tour_orderdetail4url");
            compatiblePageNameMap.put("inlandhotel", "hotel_inland_detail");
            compatiblePageNameMap.put("normalhotelorder", "hotel_inland_orderdetail");
            compatiblePageNameMap.put("inlandflightorder", "flight_inland_orderdetail");
            compatiblePageNameMap.put("vacation_tour_order", "vacation_tour_orderdetail4url");
            compatiblePageNameMap.put("normalhotelorder", "hotel_inland_orderdetail");
            compatiblePageNameMap.put("myctrip", "myctrip_home");
            compatiblePageNameMap.put("schedule", "schedule_home");
            compatiblePageNameMap.put("voice", "home_jump_call");
            compatiblePageNameMap.put("ar_map", "ctripar_map_activity");
            compatiblePageNameMap.put("c_push_update_msg", "home_push_update_msg");
            compatiblePageNameMap.put("main_app_version_update", "home_app_version_update");
        }
    }

    /**
     * Page names that require a logged-in member; matched exactly and case-sensitively against the
     * formatted page name.
     */
    private static ArrayList<String> needLoginPageNameList = new ArrayList<String>();
    private static void initNeedLoginPageNameList() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41657, new Class[0]).isSupported) {
            return;
        }
        if (needLoginPageNameList.isEmpty()) {
            needLoginPageNameList.add("myctrip_myaccount");
            needLoginPageNameList.add("myctrip_commoninfo");
            needLoginPageNameList.add("widget_invoice_main");
            needLoginPageNameList.add("widget_person_main");
            needLoginPageNameList.add("widget_address_main");
        }
    }

    /**
     * Matched against the lowercased URL, so "NeedLogin=1" also triggers login.
     */
    private static final String kNeedLoginFlagForUrl = "needlogin=1";
    private boolean isNeedLoginByPageName(String targetPageName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{targetPageName}, this, changeQuickRedirect, false, 41659, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        boolean needLogin = false;
        if (!CTBaseConfig.getmLoginBusinessConfig().isMemberLogin() && !StringUtil.emptyOrNull(targetPageName)) {
            initNeedLoginPageNameList();
            String lowerURL = formatedURL.toLowerCase();
            if (needLoginPageNameList.contains(targetPageName)|| lowerURL.contains(kNeedLoginFlagForUrl)) {
                needLogin = true;
            }
        }
        return needLogin;
    }

    /**
     * Empty input, or no logged-in member, counts as valid; otherwise the IDs must match ignoring
     * case.
     */
    public static boolean isValidUserID(String inputUserID) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inputUserID}, null, changeQuickRedirect, true, 41660, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (StringUtil.emptyOrNull(inputUserID)) {
            return true;
        } else if (CTBaseConfig.getmLoginBusinessConfig().isMemberLogin()) {
            return inputUserID.equalsIgnoreCase(CTBaseConfig.getmLoginBusinessConfig().getUserID());
        } else {
            return true;
        }
    }

    public String getFormatedPageName() {
        return formatedPageName;
    }

    public String getFormatedURL() {
        return formatedURL;
    }

    public String getOldPageName() {
        return oldPageName;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public boolean isUidMatched() {
        return this.isUidMatched;
    }
}
