/*
 * Keeps one process-wide record of the current business page's metadata, reached through
 * getInstance. setPageProductName must run first: the first call creates the PageMetaInfo, and
 * later calls reuse it and blank its page name and ID so that setPageName and setPageId then
 * describe the new page. getFactPageID reads the record back as a single identifier. Every method
 * except getPageMetaInfo first passes its call to the Robust PatchProxy and returns that result
 * instead when isSupported is true.
 */
package ctrip.foundation.pagemeta;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTPageMeta {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String tag = "CTPageMeta";

    /**
     * 页面信息元数据
     */
    private PageMetaInfo pageMetaInfo;

    /**
     * Holds the single instance; the JVM initializes this nested class on its first access from
     * getInstance, so INSTANCE is built lazily and exactly once, under the class-initialization
     * lock.
     */
    public static class CTPageMetaHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private static final CTPageMeta INSTANCE = new CTPageMeta();

        private CTPageMetaHolder() {}
    }

    public static CTPageMeta getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42813, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (CTPageMeta) patchProxyResult.result;
        }
        return CTPageMetaHolder.INSTANCE;
    }

    /**
     * 获取真实的PageID，如果pageID没有就降级用“产品名-页面名”
     *
     * @return 真实页面PageID
     */
    public String getFactPageID() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42817, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Before any setPageProductName call there is no record, and the result is an empty string
        // rather than null.
        if (pageMetaInfo == null) {
            return "";
        }

        // A null or empty page ID falls back to the names, e.g. product "hotel" with page name
        // "list" gives "hotel-list", while right after setPageProductName the blank name gives
        // "hotel-".
        if (TextUtils.isEmpty(pageMetaInfo.getPageId())) {
            return pageMetaInfo.getProductName() + "-" + pageMetaInfo.getPageName();
        } else {
            return pageMetaInfo.getPageId();
        }
    }

    /**
     * Returns the shared mutable record itself, so changes made through it also change what
     * getFactPageID reports; null until setPageProductName runs.
     */
    public PageMetaInfo getPageMetaInfo() {
        return pageMetaInfo;
    }

    /**
     * 设置PageID
     *
     * @param pageId 页面ID
     */
    public void setPageId(String pageId) {
        // Without a prior setPageProductName the ID is silently dropped, not stored for later.
        if (PatchProxy.proxy(new Object[]{pageId}, this, changeQuickRedirect, false, 42816, new Class[]{String.class}).isSupported || pageMetaInfo == null) {
            return;
        }
        pageMetaInfo.setPageId(pageId);
    }

    /**
     * 设置业务页的页面名
     *
     * @param pageName 页面名称
     */
    public void setPageName(String pageName) {
        // Like setPageId, this does nothing until setPageProductName has created the record.
        if (PatchProxy.proxy(new Object[]{pageName}, this, changeQuickRedirect, false, 42815, new Class[]{String.class}).isSupported || pageMetaInfo == null) {
            return;
        }
        pageMetaInfo.setPageName(pageName);
    }

    /**
     * 设置业务页的所属产品名等
     *
     * @param productName       产品线
     * @param activityClassName 页面实现类名称
     * @param pageType          页面类型
     */
    public void setPageProductName(String productName, String activityClassName, PageType pageType) {
        if (PatchProxy.proxy(new Object[]{productName, activityClassName, pageType}, this, changeQuickRedirect, false, 42814, new Class[]{String.class, String.class, PageType.class}).isSupported) {
            return;
        }
        // Reusing the record keeps references handed out by getPageMetaInfo current, and blanking
        // the ID and name stops a previous page's values from leaking into the new page.
        if (this.pageMetaInfo == null) {
            this.pageMetaInfo = new PageMetaInfo(productName, activityClassName, pageType);
        } else {
            this.pageMetaInfo.setProductName(productName);
            this.pageMetaInfo.setActivityClassName(activityClassName);
            this.pageMetaInfo.setPageType(pageType);
            // 清空名字
            this.pageMetaInfo.setPageName("");
            this.pageMetaInfo.setPageId("");
        }
    }
}
