/*
 * Innermost tab level of the selector tree, read from and written to JSON by fastjson, holding a
 * title, a selected flag and a list of anchor models. Its flag for showing anchor tabs starts
 * false, while the matching flags on the horizontal and root levels start true.
 */
package ctrip.business.cityselector.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.List;

public class CTCitySelectorVerticalModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<CTCitySelectorAnchorModel> mCTCitySelectorAnchorModels;
    private String mTitle;
    /**
     * Defaults to false, so anchor tabs stay hidden unless the JSON or the caller turns them on.
     */
    private boolean mIsShowAnchorTabs = false;
    private boolean mSelected = false;

    @JSONField(name = "anchorModelList")
    public List<CTCitySelectorAnchorModel> getCTCitySelectorAnchorModels() {
        // Returns an empty list instead of null when no anchor models were set, so callers can
        // iterate without a null check.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37294, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        } else if (mCTCitySelectorAnchorModels == null) {
            return Collections.emptyList();
        } else {
            return mCTCitySelectorAnchorModels;
        }
    }

    @JSONField(name = "title")
    public String getTitle() {
        return mTitle;
    }

    @JSONField(name = "selected")
    public boolean isSelected() {
        return mSelected;
    }

    @JSONField(name = "showAnchorTabs")
    public boolean isShowAnchorTabs() {
        return mIsShowAnchorTabs;
    }

    @JSONField(name = "anchorModelList")
    public void setCTCitySelectorAnchorModels(List<CTCitySelectorAnchorModel> CTCitySelectorAnchorModels) {
        this.mCTCitySelectorAnchorModels = CTCitySelectorAnchorModels;
    }

    @JSONField(name = "selected")
    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    @JSONField(name = "showAnchorTabs")
    public void setShowAnchorTabs(boolean showAnchorTabs) {
        this.mIsShowAnchorTabs = showAnchorTabs;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        this.mTitle = title;
    }
}
