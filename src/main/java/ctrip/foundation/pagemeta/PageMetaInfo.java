/*
 * Mutable holder for one page's product name, implementing class name, page type, page ID and page
 * name, with plain getters and setters; CTPageMeta owns the shared instance and rewrites it in
 * place when the page changes.
 */
package ctrip.foundation.pagemeta;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

/**
 * 页面元数据抽象，用于统一封装Native、H5、CRN和Flutter页面对应的id，名称
 */
@ProguardKeep
public class PageMetaInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 页面id
     */
    private String pageId;

    /**
     * 页面name
     */
    private String pageName;

    /**
     * 页面所属产品名
     */
    private String productName;

    /**
     * 当前页面的实现类名称
     */
    private String activityClassName;

    /**
     * 页面类型：Native、H5、CRN或Flutter
     */
    private PageType pageType;


    /**
     * Page ID and name start as empty strings, not null, so getFactPageID treats them as unset
     * until a caller fills them in.
     */
    public PageMetaInfo(String productName, String activityClassName, PageType pageType) {
        ChangeQuickRedirect changeQuickRedirect = PageType.changeQuickRedirect;
        this.activityClassName = activityClassName;
        this.productName = productName;
        this.pageType = pageType;
        this.pageId = "";
        this.pageName = "";
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public PageType getPageType() {
        return pageType;
    }

    public String getProductName() {
        return productName;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    /**
     * Stores the value as given with no checks; a null or empty ID makes getFactPageID fall back
     * to the product-and-page-name form.
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
