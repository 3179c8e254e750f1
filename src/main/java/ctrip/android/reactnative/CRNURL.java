package ctrip.android.reactnative;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.crn.instance.JSExecutorType;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A CRN page URL, e.g. {@code /rn_bus/_crn_config?CRNModuleName=bus&CRNType=1&initialPage=main}: the
 * product (the {@code rn_*} package in the path), the JS module to run, the container options in the
 * query, and where the product's bundle lies on disk.
 */
public class CRNURL implements Serializable {

    /** Where the bundle comes from: a dev/online server, or an installed package. */
    public enum SourceType {
        Online,
        Local
    }

    private static final String COMMON_PRODUCT_NAME = "rn_common";
    /** The common bundle of the installed rn_common package. */
    public static final String COMMON_BUNDLE_PATH = getRNBundleWorkPathByModuleName(COMMON_PRODUCT_NAME) + "/common_android.js";
    /** The config file that marks the installed rn_common package and its version. */
    public static final String COMMON_BUNDL_VERISON_PATH = getRNBundleWorkPathByModuleName(COMMON_PRODUCT_NAME) + "/_crn_config";

    private static final String MODULE_NAME_KEY = "CRNModuleName";
    private static final String DEPENDENCY_PACKAGES_KEY = "dependencyPackages";

    public String urlStr;
    /** The initial props (JSON text) the page is opened with. */
    public String initParams;
    private String instanceUnionID;

    public CRNURL(String url) {
        urlStr = url == null ? "" : url.trim();
        instanceUnionID = getQueryIgnoreCase("instanceUnionID", urlStr);
        if (TextUtils.isEmpty(instanceUnionID)) {
            instanceUnionID = UUID.randomUUID().toString();
        }
    }

    public String getUrl() {
        return urlStr;
    }

    public String getInstanceUnionID() {
        return instanceUnionID;
    }

    public void setInstanceUnionID(String instanceUnionID) {
        this.instanceUnionID = instanceUnionID;
    }

    /** Whether a URL opens a CRN page: it names a CRN module and has CRNType=1. */
    public static boolean isCRNURL(String url) {
        return CtripURLUtil.isCRNURL(url);
    }

    /** The product (package) of a URL: the first path segment starting with "rn_", or "". */
    public static String getProductName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int queryIndex = path.indexOf('?');
        if (queryIndex >= 0) {
            path = path.substring(0, queryIndex);
        }
        for (String segment : path.split("/")) {
            if (segment.toLowerCase().startsWith("rn_")) {
                return segment;
            }
        }
        return "";
    }

    public String getProductName() {
        return getProductName(urlStr);
    }

    /** The JS module (app component) the page runs. */
    public String getModuleName() {
        return getQueryIgnoreCase(MODULE_NAME_KEY, urlStr);
    }

    public SourceType getRnSourceType() {
        String lower = urlStr.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") ? SourceType.Online : SourceType.Local;
    }

    /** Whether the page loads an unbundled package (modules under the product's _crn_config). */
    public boolean isUnbundleURL() {
        return getRnSourceType() == SourceType.Local && urlStr.contains("_crn_config");
    }

    /** The work directory of an installed package. */
    public static String getRNBundleWorkPathByModuleName(String productName) {
        return PackageUtil.workPathForPackage(productName);
    }

    public String getUnbundleWorkPath() {
        return getRNBundleWorkPathByModuleName(getProductName());
    }

    /**
     * The business bundle of a URL's product for an executor: the Hermes bytecode bundle for Hermes
     * when installed, else the JS bundle when installed, else the package's work directory.
     */
    public static String correctRNBusinessPath(JSExecutorType jsExecutorType, String url) {
        String workPath = getRNBundleWorkPathByModuleName(getProductName(url));
        if (jsExecutorType == JSExecutorType.HERMES && new File(workPath, "rn_business.hbcbundle").exists()) {
            return workPath + "/rn_business.hbcbundle";
        }
        if (new File(workPath, "rn_business.jsbundle").exists()) {
            return workPath + "/rn_business.jsbundle";
        }
        return workPath;
    }

    /** The query of a URL; values are URL-decoded. */
    public static HashMap<String, String> getQueryMap(String url) {
        HashMap<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        int queryIndex = url.indexOf('?');
        if (queryIndex < 0 || queryIndex == url.length() - 1) {
            return map;
        }
        String query = url.substring(queryIndex + 1);
        int fragmentIndex = query.indexOf('#');
        if (fragmentIndex >= 0) {
            query = query.substring(0, fragmentIndex);
        }
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq > 0 ? pair.substring(0, eq) : pair;
            String value = eq > 0 && eq < pair.length() - 1 ? pair.substring(eq + 1) : "";
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // keep the raw value
            }
            map.put(key, value);
        }
        return map;
    }

    public HashMap<String, String> getUrlQuery() {
        return getQueryMap(urlStr);
    }

    /** The query of a URL as a JSON object. */
    public static JSONObject getQueryJSON(String url) {
        JSONObject json = new JSONObject();
        json.putAll(getQueryMap(url));
        return json;
    }

    /** A query value whose key matches ignoring case, or "". */
    public static String getQueryIgnoreCase(String key, String url) {
        for (Map.Entry<String, String> entry : getQueryMap(url).entrySet()) {
            if (StringUtil.equalsIgnoreCase(entry.getKey(), key)) {
                return entry.getValue() == null ? "" : entry.getValue();
            }
        }
        return "";
    }

    private boolean hasQuery(String key) {
        for (String queryKey : getQueryMap(urlStr).keySet()) {
            if (StringUtil.equalsIgnoreCase(queryKey, key)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a switch of the query is on (YES, true or 1). */
    private boolean isQueryOn(String key) {
        String value = getQueryIgnoreCase(key, urlStr);
        return "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public boolean disableAnimation() {
        return isQueryOn("disableAnimation");
    }

    public boolean isSlidingFromBottom() {
        return isQueryOn("isFromBottom");
    }

    public boolean needTransparentBackground() {
        return isQueryOn("isTransparentBg") || isQueryOn("isTransparentBgWithNav");
    }

    public boolean needHideDefaultLoading() {
        return isQueryOn("hideDefaultLoading");
    }

    public boolean transparentStatusBar() {
        return isQueryOn("transparentStatusBar");
    }

    public boolean isContainsStatusbarStyle() {
        return hasQuery("statusBarStyle");
    }

    public String getQueryTopHolderColor() {
        return getQueryIgnoreCase("topHolderColor", urlStr);
    }

    /** A status bar style asking for dark (black) status bar text. */
    public static boolean isContainerBlackStatusBarText(String style) {
        return "black".equalsIgnoreCase(style) || "dark".equalsIgnoreCase(style);
    }

    /** A status bar style asking for light (white) status bar text. */
    public static boolean isContainerWhiteStatusBarText(String style) {
        return "white".equalsIgnoreCase(style) || "light".equalsIgnoreCase(style);
    }

    public boolean restartWhenSizeChange() {
        return isQueryOn("restartWhenSizeChange");
    }

    public boolean closeCurrentPage() {
        return isQueryOn("closeCurrentPage");
    }

    public boolean useDefaultKeyboardStrategy() {
        return "default".equalsIgnoreCase(getQueryIgnoreCase("keyboardStrategy", urlStr));
    }

    public boolean useAdjustResizeKeyboardStrategy() {
        return "adjustResize".equalsIgnoreCase(getQueryIgnoreCase("keyboardStrategy", urlStr));
    }

    public boolean needPerfTest() {
        return isQueryOn("perfTest");
    }

    public boolean needForceLandscape() {
        return isQueryOn("landscape");
    }

    public boolean needForbidScreenCapture() {
        return isQueryOn("forbidScreenCapture");
    }

    public boolean disableScreenShotFeedback() {
        return isQueryOn("disableScreenShotFeedback");
    }

    public boolean disableRestoreCRNActivity() {
        return isQueryOn("disableRestore");
    }

    public boolean disableBackWhenLoading() {
        return isQueryOn("disableBackWhenLoading");
    }

    /**
     * The lowest package id the page may run on: a forced newest package's id, else the
     * "minUseablePkgId" query value, else -1.
     */
    public int minUseablePkgId() {
        try {
            PackageModel versionModel = PackageUtil.getNewestPackageModelForProduct(getProductName());
            if (versionModel != null && versionModel.isForce != null && versionModel.isForce) {
                return versionModel.getPkgIdAsInter();
            }
            String minPkgId = getQueryIgnoreCase("minUseablePkgId", urlStr);
            if (!TextUtils.isEmpty(minPkgId)) {
                return Integer.parseInt(minPkgId);
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /** The business packages the page depends on (comma list in the query), or null. */
    public List<String> getDependencyPackagesList() {
        String packages = getQueryIgnoreCase(DEPENDENCY_PACKAGES_KEY, urlStr);
        if (TextUtils.isEmpty(packages)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String name : packages.split(",")) {
            if (!TextUtils.isEmpty(name.trim())) {
                list.add(name.trim());
            }
        }
        return list;
    }

    /** The dependencies as a comma list: their names, or with {@code workPaths} their install paths. */
    public String getDependencyPackagesStr(boolean workPaths) {
        List<String> packages = getDependencyPackagesList();
        if (packages == null) {
            return "";
        }
        List<String> items = new ArrayList<>();
        for (String name : packages) {
            items.add(workPaths ? getRNBundleWorkPathByModuleName(name) : name);
        }
        return TextUtils.join(",", items);
    }
}
