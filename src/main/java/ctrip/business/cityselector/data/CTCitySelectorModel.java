/*
 * Root of the selector's data tree, read from and written to JSON by fastjson. It holds at most
 * three horizontal tabs and a flag for whether their tab bar is shown. getHorizontalTabs builds
 * the list of horizontal tab titles on its first call and keeps it afterwards.
 */
package ctrip.business.cityselector.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CTCitySelectorModel {
    public static ChangeQuickRedirect changeQuickRedirect ;
    private List<CTCitySelectorHorizontalModel> mCTCitySelectorHorizontalModels;
    // 用于控制横向的 tab 是否需要显示
    private boolean showHorizontalTabs = true;
    /**
     * Stays null until the first getHorizontalTabs call. Neither setter resets it, so the title
     * list keeps whatever the models and flag were at that moment.
     */
    private List<String> mHorizontalTabs = null;

    @JSONField(name = "horizontalModelList")
    public List<CTCitySelectorHorizontalModel> getCTCitySelectorHorizontalModels() {
        // Returns an empty list instead of null when nothing was set, so getHorizontalTabs and
        // other callers can iterate directly.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 37291 , new Class[0]);
        if (result.isSupported){
            return (List) result.result;
        } else if (mCTCitySelectorHorizontalModels == null) {
            return Collections.emptyList();
        } else {
            return mCTCitySelectorHorizontalModels;
        }
    }

    /**
     * Derived and never serialized. For example, tabs titled "Hot" and "All" with
     * showHorizontalTabs true give ["Hot", "All"], and with the flag false they give an immutable
     * empty list.
     */
    @JSONField(serialize = false)
    List<String> getHorizontalTabs() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37293, new Class[0]);
        if (result.isSupported){
            return (List) result.result;
        } else {
            if (mHorizontalTabs == null) {
                mHorizontalTabs = new ArrayList<>();
                if (!showHorizontalTabs) {
                    mHorizontalTabs = Collections.emptyList();
                } else {
                    for (CTCitySelectorHorizontalModel selectorHorizontalModel : getCTCitySelectorHorizontalModels()) {
                        mHorizontalTabs.add(selectorHorizontalModel.getTitle());
                    }
                }
            }


            return mHorizontalTabs;
        }
    }

    @JSONField(name = "showHorizontalTabs")
    public boolean isShowHorizontalTabs() {
        return showHorizontalTabs;
    }

    @JSONField(name = "horizontalModelList")
    public void setCTCitySelectorHorizontalModels(List<CTCitySelectorHorizontalModel> CTCitySelectorHorizontalModels) {

        // When a Robust patch takes over this setter, the patch alone decides what is stored.
        if (PatchProxy.proxy(new Object[]{CTCitySelectorHorizontalModels}, this, changeQuickRedirect, false, 37292, new Class[]{List.class}).isSupported){
            return;
        }

        // Lists longer than three are cut to their first three entries, so five models keep only
        // indexes 0 to 2. The subList is a view backed by the caller's list, so later changes to
        // that list show through here.
        if (CTCitySelectorHorizontalModels != null && CTCitySelectorHorizontalModels.size() > 3) {
            CTCitySelectorHorizontalModels = CTCitySelectorHorizontalModels.subList(0, 3);
        }

        this.mCTCitySelectorHorizontalModels = CTCitySelectorHorizontalModels;
    }

    @JSONField(name = "showHorizontalTabs")
    public void setShowHorizontalTabs(boolean showHorizontalTabs) {
        this.showHorizontalTabs = showHorizontalTabs;
    }
}
