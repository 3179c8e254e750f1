/*
 * Holds four strings that describe a page (class name, page name, page type and product name) and
 * flattens them into a String map for reporting. The two-argument constructor leaves the page name
 * and product name null until a setter fills them. toHashMap copies null values as they are, so
 * all four keys are always present but their values may be null.
 */
package ctrip.business.pagemeta;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.util.HashMap;
import java.util.Map;

@ProguardKeep
public class PageMetaInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String page_className; //页面类名
    private String page_pageName; //页面名
    private String page_pageType;//页面类型
    private String page_productName; //产品名

    /**
     * Used when only the class and type are known. PageMetaInfoManager sets the product name
     * afterwards, and the page name stays null.
     */
    public PageMetaInfo(String page_className, String page_pageType) {
        this.page_className = page_className;
        this.page_pageType = page_pageType;
    }

    public PageMetaInfo(String page_className, String page_productName, String page_pageName, String page_pageType) {
        this.page_className = page_className;
        this.page_productName = page_productName;
        this.page_pageName = page_pageName;
        this.page_pageType = page_pageType;
    }

    public String getPage_className() {
        return page_className;
    }

    public String getPage_pageName() {
        return page_pageName;
    }

    public String getPage_pageType() {
        return page_pageType;
    }

    public String getPage_productName() {
        return page_productName;
    }

    public void setPage_className(String page_className) {
        this.page_className = page_className;
    }

    public void setPage_pageName(String page_pageName) {
        this.page_pageName = page_pageName;
    }

    public void setPage_pageType(String page_pageType) {
        this.page_pageType = page_pageType;
    }

    public void setPage_productName(String page_productName) {
        this.page_productName = page_productName;
    }


    /**
     * Builds a new map on each call, so a caller may add keys, as PageMetaInfoManager does with
     * "page_extra_des", without changing this object.
     */
    public Map<String, String> toHashMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39196, new Class[0]);
        if (result.isSupported) {
            // The proxied map is returned in place of the one built below.
            return (Map) result.result;
        }
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("className", page_className);
        hashMap.put("productName", page_productName);
        hashMap.put("pageName", page_pageName);
        hashMap.put("pageType", page_pageType);
        return hashMap;
    }
}
