/*
 * One entry in the page stack kept by PageLevelManager: a page code, a hierarchy tag, and the
 * level given to it. Equality looks only at the code and the tag. A freshly built probe, whose
 * level is -1, therefore matches the stored entry and can read that entry's level back.
 */
package ctrip.foundation.ubt.pagelevel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PageModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String pageLevelTag;
    /**
     * Stays -1 until PageLevelManager calls setPageLevel.
     */
    private long pageLevel = -1;
    private String pageCode;

    public PageModel(String pageCode, String pageLevelTag) {
        this.pageCode = pageCode;
        this.pageLevelTag = pageLevelTag;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 42950, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // The instanceof test alone already returns false for null.
        if (obj == null || !(obj instanceof PageModel)) {
            return false;
        }
        PageModel target = (PageModel) obj;
        // This object's own fields are dereferenced, so a null tag or code on it would throw.
        // PageLevelManager builds models only from non-empty strings.
        if (this.pageLevelTag.equals(target.pageLevelTag) && this.pageCode.equals(target.pageCode)) {
            return true;
        }
        return false;
    }

    public String getPageCode() {
        return this.pageCode;
    }

    public long getPageLevel() {
        return this.pageLevel;
    }

    public String getPageLevelTag() {
        return this.pageLevelTag;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPageLevel(long pageLevel) {
        this.pageLevel = pageLevel;
    }

    public void setPageLevelTag(String pageLevelTag) {
        this.pageLevelTag = pageLevelTag;
    }
}
