/*
 * One horizontal tab of the selector tree, read from and written to JSON by fastjson under the
 * names given in @JSONField. Each tab carries a title, an optional search model, a selected flag
 * and a list of vertical models. getVerticalTabs turns that list into a list of tab titles on its
 * first call and then keeps it.
 */
package ctrip.business.cityselector.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CTCitySelectorHorizontalModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<CTCitySelectorVerticalModel> mCTCitySelectorVerticalModels;
    private String mTitle;
    private CTCitySelectorSearchModel mSearchModel;
    // 用于控制纵向 tab 是否需要显示
    private boolean showVerticalTabs = true;
    /**
     * Stays null until the first getVerticalTabs call fills it. Later calls to setShowVerticalTabs
     * or setCTCitySelectorVerticalModels do not reset it, so the title list reflects the state at
     * that first call.
     */
    private List<String> mVerticalTabs = null;
    private boolean mSelected = false;

    @JSONField(name = "verticalModelList")
    public List<CTCitySelectorVerticalModel> getCTCitySelectorVerticalModels() {
        // Returns an empty list instead of null when no vertical models were set, so callers such
        // as getVerticalTabs can loop without a null check.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37289, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        } else if (mCTCitySelectorVerticalModels == null) {
            return Collections.emptyList();
        } else {
            return mCTCitySelectorVerticalModels;
        }
    }

    @JSONField(name = "searchModel")
    public CTCitySelectorSearchModel getSearchModel() {
        return mSearchModel;
    }

    @JSONField(name = "title")
    public String getTitle() {
        return mTitle;
    }

    /**
     * serialize = false keeps this derived list out of JSON output, and package access limits
     * callers to this package.
     */
    @JSONField(serialize = false)
    List<String> getVerticalTabs() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37290, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        } else {
            // For example, two vertical models titled "Domestic" and "Overseas" with
            // showVerticalTabs true give ["Domestic", "Overseas"]. With the flag false the result
            // is an empty list, and a null title is added as a null entry.
            if (mVerticalTabs == null) {
                mVerticalTabs = new ArrayList<>();

                if (!showVerticalTabs) {
                    // The empty list from Collections.emptyList is immutable and replaces the
                    // ArrayList created just above.
                    mVerticalTabs = Collections.emptyList();
                } else {
                    // Going through the getter means that an unset model list gives an empty title
                    // list rather than a NullPointerException.
                    for (CTCitySelectorVerticalModel verticalModel : getCTCitySelectorVerticalModels()) {
                        mVerticalTabs.add(verticalModel.getTitle());
                    }
                }
            }

            return mVerticalTabs;
        }
    }

    @JSONField(name = "selected")
    public boolean isSelected() {
        return mSelected;
    }

    @JSONField(name = "showVerticalTabs")
    public boolean isShowVerticalTabs() {
        return showVerticalTabs;
    }

    @JSONField(name = "verticalModelList")
    public void setCTCitySelectorVerticalModels(List<CTCitySelectorVerticalModel> CTCitySelectorVerticalModels) {
        this.mCTCitySelectorVerticalModels = CTCitySelectorVerticalModels;
    }

    @JSONField(name = "searchModel")
    public void setSearchModel(CTCitySelectorSearchModel searchModel) {
        this.mSearchModel = searchModel;
    }

    @JSONField(name = "selected")
    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    @JSONField(name = "showVerticalTabs")
    public void setShowVerticalTabs(boolean showVerticalTabs) {
        this.showVerticalTabs = showVerticalTabs;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        this.mTitle = title;
    }
}
