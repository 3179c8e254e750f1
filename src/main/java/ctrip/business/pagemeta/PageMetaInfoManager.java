/*
 * Describes the activity currently in front as a String map. getCurrentPageMetaInfoMap asks
 * getCurrentPageInfo for a PageMetaInfo, converts it with toHashMap and adds "page_extra_des" from
 * getPageDesc. getCurrentPageInfo prefers the CTUIWatch WatchEntry for the activity. When the
 * entry is missing or has no class name, it classifies the activity by base class in getPageType
 * and derives a product name by type: the CRN product name, or the loaded H5 URL without its
 * query. Each call rebuilds the info and stores it in pageInfo, and one shared instance is reached
 * through the holder class.
 */
package ctrip.business.pagemeta;

import android.app.Activity;
import android.text.TextUtils;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.flutter.containers.TripFlutterActivity;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5v2.view.H5PreRender;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PageMetaInfoManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String tag = "PageInfoManager"; //日志tag
    /**
     * Overwritten on each getCurrentPageInfo call with the newly built info, except when there is
     * no current activity.
     */
    private PageMetaInfo pageInfo = null; //当前页面的信息

    /**
     * Activities are classified by subclass checks against these sets, and getPageType tests the
     * H5 set first, then CRN, then Flutter.
     */
    private Set<Class> crnBaseClassSet = new HashSet<Class>(Arrays.asList(CRNBaseActivity.class, CRNBaseActivityV2.class));
    private Set<Class> h5BaseClassSet = new HashSet<Class>(Arrays.asList(H5Container.class, ctrip.android.view.h5v2.view.H5Container.class, H5PreRender.class));
    private Set<Class> flutterBaseClassSet = new HashSet<Class>(Arrays.asList(TripFlutterActivity.class));


    /**
     * 获取crn的活动的产品（productName）名称
     */
    private String getCRNProductName(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 39200, new Class[]{Activity.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return CRNContainerUtil.getProductName(activity);
    }


    /**
     * 获取当前的页面信息
     */
    private PageMetaInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39199, new Class[0]);
        if (result.isSupported) {
            return (PageMetaInfo) result.result;
        }
        //获取当前的activity
        Activity activity = FoundationContextHolder.getCurrentActivity();
        // With no current activity, the info names the class "launch" with type Native and leaves
        // the other fields null, so getPageDesc yields "launch".
        if (activity == null) {
            return new PageMetaInfo("launch", PageType.Native.type);
        }
        WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(activity);
        // Fallback path for when the watch entry can't supply a class name.
        if (watchEntry == null || TextUtils.isEmpty(watchEntry.getClassName())) {
            PageType pageType = getPageType(activity);
            pageInfo = new PageMetaInfo(activity.getClass().getName(), pageType.type);
            //获取产品名
            String productName = "";
            if (PageType.CRN == pageType) { //crn
                productName = getCRNProductName(activity);
            } else if (PageType.H5 == pageType) { //h5页面
                productName = getH5FormatUrl(activity);
            } else if (PageType.Flutter == pageType) { //flutter页面
                productName = getFlutterProductName(activity);
            }
            pageInfo.setPage_productName(productName);
        } else {
            pageInfo = new PageMetaInfo(
                    watchEntry.getClassName(),
                    watchEntry.getProductName(),
                    watchEntry.getPageName(),
                    watchEntry.getPageType());
            // For H5 entries the product name is always replaced by the entry URL without its
            // query, even if the entry supplied one. Flutter and CRN entries are filled in only
            // when their product name is empty.
            if ("H5".equals(watchEntry.getPageType())) {
                pageInfo.setPage_productName(getUrlPath(watchEntry.getUrl()));
            } else if (TextUtils.isEmpty(pageInfo.getPage_productName()) && "Flutter".equals(watchEntry.getPageType())) {
                pageInfo.setPage_productName(getFlutterProductName(activity));
            } else if (TextUtils.isEmpty(pageInfo.getPage_productName()) && "CRN".equals(watchEntry.getPageType())) {
                pageInfo.setPage_productName(getCRNProductName(activity));
            }
        }
        return pageInfo;
    }

    private String getFlutterProductName(Activity activity) {
        //TODO [flutter] 获取productName
        return "";
    }

    private String getH5FormatUrl(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 39201, new Class[]{Activity.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        // A non-H5 activity leaves the URL empty, and getUrlPath returns that empty string
        // unchanged.
        String h5Url = "";
        if (activity instanceof H5Container) {
            H5Container h5Container = (H5Container) activity;
            h5Url = h5Container.getLoadURL();
        } else if (activity instanceof ctrip.android.view.h5v2.view.H5Container) {
            ctrip.android.view.h5v2.view.H5Container h5Container = (ctrip.android.view.h5v2.view.H5Container) activity;
            h5Url = h5Container.getLoadURL();
        }
        return getUrlPath(h5Url);
    }


    /**
     * 获取单例
     */
    public static final PageMetaInfoManager getInstance() {
        // The instance is created when PageMetaInfoManagerHolder is first loaded, which happens on
        // the first call here.
        return PageMetaInfoManagerHolder.getInstance();
    }

    /**
     * 获取当前的页面的描述信息
     */
    private String getPageDesc(PageMetaInfo pageMetaInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pageMetaInfo}, this, changeQuickRedirect, false, 39198, new Class[]{PageMetaInfo.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null info gives an empty description.
        if (pageMetaInfo == null) {
            return "";
        }
        String pageDesc = "";

        String pageType = pageMetaInfo.getPage_pageType();
        // Native pages are described by class name, H5 pages by the URL path held in the product
        // name, and every other type by "product-page".
        if (PageType.Native.type.equals(pageType)) {// 原生activity,用类名
            pageDesc = pageMetaInfo.getPage_className();

        } else if (PageType.H5.type.equals(pageType)) { //h5页面
            pageDesc = pageMetaInfo.getPage_productName(); //url
        } else { //其他页面
            pageDesc = pageMetaInfo.getPage_productName() + "-" + pageMetaInfo.getPage_pageName();
        }
        // Removes one trailing dash, so productName "hotel" with pageName "" gives "hotel-" and
        // then "hotel". A leading dash, as in "-list", is kept.
        if (!TextUtils.isEmpty(pageDesc) && pageDesc.endsWith("-")) {
            pageDesc = pageDesc.substring(0, pageDesc.length() - 1);
        }
        return pageDesc;
    }


    private PageType getPageType(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 39203, new Class[]{Activity.class});
        if (result.isSupported) {
            return (PageType) result.result;
        }
        // A null activity counts as Native.
        if (activity == null) {
            return PageType.Native;
        }
        // Any exception from the class checks is logged, and the page then falls back to Native.
        try {
            Class<?> curActCls = activity.getClass();
            if (h5BaseClassSet != null) {
                for (Class baseClass : h5BaseClassSet) {
                    if (baseClass != null) {
                        if (baseClass.isAssignableFrom(curActCls)) {
                            return PageType.H5;
                        }
                    }
                }
            }
            if (crnBaseClassSet != null) {
                for (Class baseClass : crnBaseClassSet) {
                    if (baseClass != null) {
                        if (baseClass.isAssignableFrom(curActCls)) {
                            return PageType.CRN;
                        }
                    }
                }
            }
            if (flutterBaseClassSet != null) {
                for (Class baseClass : flutterBaseClassSet) {
                    if (baseClass != null) {
                        if (baseClass.isAssignableFrom(curActCls)) {
                            return PageType.Flutter;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag, "getPageType exception", e);
        }
        return PageType.Native;
    }

    private String getUrlPath(String urlPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{urlPath}, this, changeQuickRedirect, false, 39202, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        // Cuts at the first '?', so "/a/b?x=1" becomes "/a/b". Null, empty and query-free strings
        // are returned unchanged.
        if (!TextUtils.isEmpty(urlPath) && urlPath.contains("?")) {
            urlPath = urlPath.substring(0, urlPath.indexOf("?"));
        }
        return urlPath; //url
    }

    /**
     * 获取当前的页面的信息Map对象。
     */
    public Map<String, String> getCurrentPageMetaInfoMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39197, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        PageMetaInfo pageMetaInfo = getCurrentPageInfo();
        // If a null info does arrive, an empty map without "page_extra_des" is returned.
        if (pageMetaInfo == null) {
            return new HashMap<>();
        }
        Map<String, String> stringHashMap = pageMetaInfo.toHashMap();
        if (stringHashMap != null) {
            // The description is added to the fresh copy from toHashMap, not to the PageMetaInfo
            // itself.
            stringHashMap.put("page_extra_des", getPageDesc(pageMetaInfo));
        }
        return stringHashMap;
    }


    /**
     * The JVM initializes INSTANCE once, when this class is first loaded. The private constructor
     * keeps the holder from being instantiated.
     */
    public static class PageMetaInfoManagerHolder {
        private static final PageMetaInfoManager INSTANCE = new PageMetaInfoManager();

        private PageMetaInfoManagerHolder() {
        }

        static PageMetaInfoManager getInstance() {
            return INSTANCE;
        }
    }


}
