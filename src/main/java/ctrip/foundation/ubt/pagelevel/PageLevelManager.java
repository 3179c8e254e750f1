/*
 * Works out how deep a page sits in the navigation and writes that depth into the caller's
 * page-info map under "__page_level_index". addPageLevelToInfo calls getTargetPageLevelByInfo,
 * which reads the "__page_hierarchy_id" entry. getTargetPageLevelByInfo then calls getPageLevel,
 * which looks the page up in a bounded stack of PageModel entries. The stack belongs to the single
 * instance returned by getInstance, so every caller shares it. Each lookup can push a page onto
 * the stack or pop the pages above it. -1 is the level given whenever no depth can be worked out.
 */
package ctrip.foundation.ubt.pagelevel;

import android.text.TextUtils;

import com.ctrip.ubt.mobile.util.LimitedQueue;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.util.Map;

public class PageLevelManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String tag = "PageLevelManager";
    /**
     * Passed as the capacity of the LimitedQueue that holds the page stack.
     */
    private static int PageStacksLimitSize = 50;
    /**
     * Returned for missing input, a missing hierarchy id, or a failure while computing the level.
     */
    private static long DefaultPageLevel = -1L;
    /**
     * Ordered from the bottom (index 0, level 1) to the top. Each page added here gets the level
     * of the entry beneath it plus one.
     */
    private LimitedQueue<PageModel> pageStacks = new LimitedQueue<>(PageLevelManager.PageStacksLimitSize);

    /**
     * INSTANCE is built when getInstance first touches this holder class, following Java
     * class-initialization rules.
     */
    public static class PageLevelManagerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final static PageLevelManager INSTANCE = new PageLevelManager();

        private PageLevelManagerHolder() {
        }
    }

    public static PageLevelManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42946, new Class[0]);
        if (proxyResult.isSupported) {
            return (PageLevelManager) proxyResult.result;
        }
        return PageLevelManagerHolder.INSTANCE;
    }

    private long getTargetPageLevelByInfo(String pageId, Map<String, Object> pageInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pageId, pageInfo}, this, changeQuickRedirect, false, 42948, new Class[]{String.class, Map.class});
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        }
        long pageLevel = DefaultPageLevel;
        try {
            // An empty pageId, or a null or empty map, returns -1 without touching the stack.
            if (TextUtils.isEmpty(pageId) || pageInfo == null || pageInfo.isEmpty()) {
                return pageLevel;
            }
            String tag = "";
            if (pageInfo.containsKey("__page_hierarchy_id")) {
                // If the key is present with a null value, String.valueOf gives "null". That
                // string is not empty, so it still goes on to getPageLevel as a tag.
                tag = String.valueOf(pageInfo.get("__page_hierarchy_id"));
            }
            if (TextUtils.isEmpty(tag)) {
                return DefaultPageLevel;
            }
            pageLevel = getPageLevel(pageId, tag);
        } catch (Exception e) {
            LogUtil.e(tag, "getTargetPageLevelByInfo exception", e);
        }
        return pageLevel;
    }

    public Map<String, Object> addPageLevelToInfo(String pageId, Map<String, Object> pageInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pageId, pageInfo}, this, changeQuickRedirect, false, 42947, new Class[]{String.class, Map.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // A null map is returned as is. Otherwise the level is put into the caller's own map, and
        // that same map is returned.
        if (pageInfo != null) {
            try {
                // If this throws, the error is logged and the map comes back without the level
                // key.
                pageInfo.put("__page_level_index", Long.valueOf(getTargetPageLevelByInfo(pageId, pageInfo)));
            } catch (Exception e) {
                LogUtil.e(tag, "addPageLevelToInfo exception", e);
            }
        }
        return pageInfo;
    }

    private long getPageLevel(String pageId, String tag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pageId, tag}, this, changeQuickRedirect, false, 42949, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        }
        long pageLevel = DefaultPageLevel;
        try {
            // Equality covers only the page code and the tag, so this probe, which has level -1,
            // matches the stored entry for the same page.
            PageModel currentPage = new PageModel(pageId, tag);
            int curPageIndex = this.pageStacks.indexOf(currentPage);
            int stackSize = this.pageStacks.size();
            // For a known page, the loop walks down from the top and removes each entry above the
            // match. It then returns the match's stored level. For example, with stack A(1), B(2),
            // C(3), asking for B removes C and returns 2. New pages are added only when indexOf
            // finds none, so a page does not appear twice.
            if (curPageIndex > -1) {
                // drop every page above the known one and reuse its level
                for (int i = stackSize - 1; i >= 0; i--) {
                    PageModel seenPage = this.pageStacks.get(i);
                    if (seenPage != null) {
                        if (currentPage.equals(seenPage)) {
                            return seenPage.getPageLevel();
                        }
                        this.pageStacks.remove(i);
                    }
                }
            } else {
                // The first page on an empty stack gets level 1.
                if (this.pageStacks.isEmpty()) {
                    currentPage.setPageLevel(1L);
                    pageLevel = 1;
                } else {
                    // Otherwise the new page is one deeper than the top entry; a top entry at
                    // level 3 gives 4. A null top leaves both the result and the model at -1.
                    PageModel previousPage = this.pageStacks.getLast();
                    if (previousPage != null) {
                        pageLevel = previousPage.getPageLevel() + 1;
                        currentPage.setPageLevel(pageLevel);
                    }
                }
                // The new page is pushed even when its level stayed at -1.
                this.pageStacks.add(currentPage);
            }
        } catch (Throwable exception) {
            // Any Throwable is logged, and the level reached so far is returned, which is -1
            // unless it was already assigned.
            LogUtil.e(PageLevelManager.tag, "getPageLevel exception,page:" + pageId, exception);
        }
        return pageLevel;
    }
}
