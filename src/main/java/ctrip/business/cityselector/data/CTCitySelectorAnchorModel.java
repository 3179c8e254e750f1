/*
 * Holds one anchored section of the city selector: anchor text, title, section Type, main and
 * additional city lists, and optional header-jump, delete and tab-section models, bound to JSON
 * through fastjson annotations. The section type travels in JSON as the int "type" through
 * getAnchorType and setAnchorType, while getType and setType expose the enum and are kept out of
 * JSON in the matching direction. The list and type getters substitute an empty list or
 * SectionCity for unset fields, but hasLocation looks at the raw type. Several methods first let a
 * registered Robust patch supply their result through PatchProxy.
 */
package ctrip.business.cityselector.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.cityselector.CTCitySelectorUtils;

import java.util.Collections;
import java.util.List;

public class CTCitySelectorAnchorModel {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String mAnchorText;
    /**
     * Null until a type is set; the getters then report SectionCity, but hasLocation receives the
     * null as it is.
     */
    private Type mType;
    private List<CTCitySelectorCityModel> mCTCitySelectorCityModels;
    private List<CTCitySelectorCityModel> mAdditionalCTCitySelectorCityModels;
    private CTCitySelectorHeaderJumpModel mHeaderJumpModel;
    /**
     * Kept out of serialized JSON by the serialize=false annotation on its getter.
     */
    private boolean mInnerDisable;
    private CTCitySelectorDeleteModel mDeleteModel;

    /**
     * Has no JSONField annotation, so fastjson maps it under its bean-property name,
     * tabSectionModel.
     */
    private CTCitySelectorTabSectionModel tabSectionModel;
    private String mTitle;

    @JSONField(name = "additionalCityList")
    public List<CTCitySelectorCityModel> getAdditionalCTCitySelectorCityModels() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37276, new Class[0]);
        if (proxy.isSupported) return (List) proxy.result;
        // When unset, returns the shared immutable empty list, so callers can iterate without a
        // null check but cannot add to the result.
        return mAdditionalCTCitySelectorCityModels == null ? Collections.<CTCitySelectorCityModel>emptyList() : mAdditionalCTCitySelectorCityModels;
    }

    @JSONField(name = "anchorText")
    public String getAnchorText() {
        return mAnchorText;
    }

    @JSONField(name = "type")
    public int getAnchorType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37274, new Class[0]);
        if (proxy.isSupported) return ((Integer) proxy.result).intValue();
        // An unset type serializes as 0, the value of SectionCity; after setAnchorType(9) this
        // returns 9, the value of SectionStation.
        return (mType == null ? Type.SectionCity : mType).getValue();
    }

    @JSONField(name = "cityList")
    public List<CTCitySelectorCityModel> getCTCitySelectorCityModels() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37275, new Class[0]);
        if (proxy.isSupported) return (List) proxy.result;
        return mCTCitySelectorCityModels == null ? Collections.<CTCitySelectorCityModel>emptyList() : mCTCitySelectorCityModels;
    }

    @JSONField(name = "deleteModel")
    public CTCitySelectorDeleteModel getDeleteModel() {
        return mDeleteModel;
    }


    @JSONField(name = "headerJumpModel")
    public CTCitySelectorHeaderJumpModel getHeaderJumpModel() {
        return mHeaderJumpModel;
    }

    public CTCitySelectorTabSectionModel getTabSectionModel() {
        return tabSectionModel;
    }

    @JSONField(name = "title")
    public String getTitle() {
        return mTitle;
    }

    /**
     * serialize=false stops this enum getter from emitting a second property beside the int "type"
     * property.
     */
    @JSONField(serialize = false)
    public Type getType() {
        return mType == null ? Type.SectionCity : mType;
    }

    public boolean hasLocation() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37277, new Class[0]);
        if (proxy.isSupported) return ((Boolean) proxy.result).booleanValue();
        // Passes the raw field, so an unset type reaches isLocationType as null and not as
        // SectionCity.
        return CTCitySelectorUtils.isLocationType(mType);
    }

    @JSONField(serialize = false)
    public boolean isInnerDisable() {
        return mInnerDisable;
    }

    @JSONField(name = "additionalCityList")
    public void setAdditionalCTCitySelectorCityModels(List<CTCitySelectorCityModel> cities) {
        mAdditionalCTCitySelectorCityModels = cities;
    }

    @JSONField(name = "anchorText")
    public void setAnchorText(String anchorText) {
        mAnchorText = anchorText;
    }

    /**
     * Receives the int "type" during JSON parsing and maps it through Type.valueOf, so any number
     * without a constant becomes SectionCity.
     */
    @JSONField(name = "type")
    public void setAnchorType(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 37273, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        mType = Type.valueOf(type);
    }

    @JSONField(name = "cityList")
    public void setCTCitySelectorCityModels(List<CTCitySelectorCityModel> cities) {
        mCTCitySelectorCityModels = cities;
    }

    @JSONField(name = "deleteModel")
    public void setDeleteModel(CTCitySelectorDeleteModel deleteModel) {
        mDeleteModel = deleteModel;
    }


    @JSONField(name = "headerJumpModel")
    public void setHeaderJumpModel(CTCitySelectorHeaderJumpModel headerJumpModel) {
        mHeaderJumpModel = headerJumpModel;
    }

    @JSONField(serialize = false)
    public void setInnerDisable(boolean innerDisable) {
        this.mInnerDisable = innerDisable;
    }

    public void setTabSectionModel(CTCitySelectorTabSectionModel tabSectionModel) {
        this.tabSectionModel = tabSectionModel;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * deserialize=false stops fastjson from binding JSON into this enum setter, which leaves
     * parsing to the int setter.
     */
    @JSONField(deserialize = false)
    public void setType(Type type) {
        mType = type;
    }

    /**
     * Each constant carries the int used in JSON: getValue gives the number for a constant, and
     * valueOf(int) gives the constant for a number.
     */
    public enum Type {
        SectionCity(0),
        SectionUserLocationSmall(1),
        SectionUserLocationBig(2),
        SectionCustomPureText(3),
        SectionCustomImageText(4),
        SectionCustomTwoText(5),
        SectionTips(6),
        SectionCustomBigTwoText(7),
        SectionCustomTab(8),
        SectionStation(9),
        SectionPureStation(10),
        SectionUserLocationSmallTwoLine(11),
        SectionStartEndText(12),
        SectionImageTextMixWithMore(13);
        private int mValue;
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Maps 1 through 13 to their constants. Zero, negatives and anything above 13 fall to the
         * default, so valueOf(14) gives SectionCity, and getValue then returns 0 instead of the 14
         * that came in.
         */
        public static Type valueOf(int val) {
            switch (val) {
                case 1:
                    return SectionUserLocationSmall;
                case 2:
                    return SectionUserLocationBig;
                case 3:
                    return SectionCustomPureText;
                case 4:
                    return SectionCustomImageText;
                case 5:
                    return SectionCustomTwoText;
                case 6:
                    return SectionTips;
                case 7:
                    return SectionCustomBigTwoText;
                case 8:
                    return SectionCustomTab;
                case 9:
                    return SectionStation;
                case 10:
                    return SectionPureStation;
                case 11:
                    return SectionUserLocationSmallTwoLine;
                case 12:
                    return SectionStartEndText;
                case 13:
                    return SectionImageTextMixWithMore;
                default:
                    return SectionCity;
            }
        }

        private Type(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

}
