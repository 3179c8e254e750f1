/*
 * Describes one city entry for the selector and moves it between three forms: fastjson JSON
 * (create(String) and toFastJsonObject, with wire names set by JSONField annotations), an Android
 * Parcel (writeToParcel, the Parcel constructor and CREATOR), and a located address
 * (create(CTGeoAddress, RecommendPosition)). The Parcel writer and reader must handle the same
 * fields in the same order. They cover only part of the fields, so the others come back at their
 * defaults. Several methods first let a registered Robust patch supply their result through
 * PatchProxy.
 */
package ctrip.business.cityselector.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTHMTType;

public class CTCitySelectorCityModel implements Parcelable {

    private int mGlobalId;
    private int mGeoCategoryId;
    private String mName;
    private String mFullName;
    private String mEName;
    private String mEFullName;
    /**
     * Used as a 0/1 flag; create(CTGeoAddress, ...) sets it to 1 only for a coordinate whose
     * HMTType is set and is not NONE.
     */
    private int mIsHKMoTW;
    /**
     * Also a 0/1 flag; create(CTGeoAddress, ...) starts it at 1 and clears it for a non-Domestic
     * country or for a set HMT type.
     */
    private int mIsMainLand;
    private String mTagText;
    private boolean mIsHotCity;
    private String mCityImageUrl;
    /**
     * Not written to the Parcel, so a parcelled copy has a null source type.
     */
    private String mSourceType;
    private String mExtension;
    private String mSecondLineText;
    /**
     * Defaults to false and is not written to the Parcel, so a parcelled copy always reads false
     * here; the same holds for mExtraShowType, which comes back as 0.
     */
    private boolean mNeedExtraAction = false;
    private int mExtraShowType;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * This field and the four below carry no JSONField annotations, so fastjson maps them under
     * their bean-property names; none of them is parcelled or printed by toString.
     */
    private String cityIconUrl;
    private String hintText;
    private String hintImageUrl;
    private String endName;
    private String endEName;

    public static CTCitySelectorCityModel create(String format) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{format}, null, changeQuickRedirect, true, 37283, new Class[]{String.class});
        if (proxy.isSupported) return (CTCitySelectorCityModel) proxy.result;
        // Parses the JSON string into a new model through the annotated setters, so keys are
        // matched against wire names such as "isHkMoTw" and "eName".
        return JSON.parseObject(format, CTCitySelectorCityModel.class);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content-description flags to report.
        return 0;
    }

    public String getCityIconUrl() {
        return cityIconUrl;
    }

    @JSONField(name = "cityImageUrl")
    public String getCityImageUrl() {
        return mCityImageUrl;
    }

    @JSONField(name = "eFullName")
    public String getEFullName() {
        return mEFullName;
    }

    @JSONField(name = "eName")
    public String getEName() {
        return mEName;
    }

    public String getEndEName() {
        return endEName;
    }

    public String getEndName() {
        return endName;
    }

    @JSONField(name = "extension")
    public String getExtension() {
        return mExtension;
    }

    @JSONField(name = "extraShowType")
    public int getExtraShowType() {
        return mExtraShowType;
    }

    @JSONField(name = "fullName")
    public String getFullName() {
        return mFullName;
    }

    @JSONField(name = "geoCategoryId")
    public int getGeoCategoryId() {
        return mGeoCategoryId;
    }

    @JSONField(name = "globalId")
    public int getGlobalId() {
        return mGlobalId;
    }

    public String getHintImageUrl() {
        return hintImageUrl;
    }

    public String getHintText() {
        return hintText;
    }

    @JSONField(name = "isHkMoTw")
    public int getIsHKMoTW() {
        return mIsHKMoTW;
    }

    @JSONField(name = "isMainLand")
    public int getIsMainLand() {
        return mIsMainLand;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "secondLineText")
    public String getSecondLineText() {
        return mSecondLineText;
    }

    @JSONField(name = "sourceType")
    public String getSourceType() {
        return mSourceType;
    }

    @JSONField(name = "tagText")
    public String getTagText() {
        return mTagText;
    }

    @JSONField(name = "isHotCity")
    public boolean isHotCity() {
        return mIsHotCity;
    }

    @JSONField(name = "needExtraAction")
    public boolean isNeedExtraAction() {
        return mNeedExtraAction;
    }

    public void setCityIconUrl(String cityIconUrl) {
        this.cityIconUrl = cityIconUrl;
    }

    @JSONField(name = "cityImageUrl")
    public void setCityImageUrl(String imageUrl) {
        mCityImageUrl = imageUrl;
    }

    @JSONField(name = "eFullName")
    public void setEFullName(String fullAlphaName) {
        mEFullName = fullAlphaName;
    }

    @JSONField(name = "eName")
    public void setEName(String alphaName) {
        mEName = alphaName;
    }

    public void setEndEName(String endEName) {
        this.endEName = endEName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    @JSONField(name = "extension")
    public void setExtension(String extension) {
        mExtension = extension;
    }

    @JSONField(name = "extraShowType")
    public void setExtraShowType(int extraShowType) {
        this.mExtraShowType = extraShowType;
    }

    @JSONField(name = "fullName")
    public void setFullName(String fullName) {
        mFullName = fullName;
    }

    @JSONField(name = "geoCategoryId")
    public void setGeoCategoryId(int geoCategoryId) {
        mGeoCategoryId = geoCategoryId;
    }

    @JSONField(name = "globalId")
    public void setGlobalId(int globalId) {
        mGlobalId = globalId;
    }

    public void setHintImageUrl(String hintImageUrl) {
        this.hintImageUrl = hintImageUrl;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    @JSONField(name = "isHotCity")
    public void setHotCity(boolean hotCity) {
        mIsHotCity = hotCity;
    }

    @JSONField(name = "isHkMoTw")
    public void setIsHKMoTW(int isHKMoTW) {
        mIsHKMoTW = isHKMoTW;
    }

    @JSONField(name = "isMainLand")
    public void setIsMainLand(int isMainLand) {
        mIsMainLand = isMainLand;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        mName = name;
    }

    @JSONField(name = "needExtraAction")
    public void setNeedExtraAction(boolean needExtraAction) {
        this.mNeedExtraAction = needExtraAction;
    }

    @JSONField(name = "secondLineText")
    public void setSecondLineText(String secondLineText) {
        mSecondLineText = secondLineText;
    }

    @JSONField(name = "sourceType")
    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    @JSONField(name = "tagText")
    public void setTagText(String tagText) {
        mTagText = tagText;
    }

    public JSONObject toFastJsonObject() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37280, new Class[0]);
        if (proxy.isSupported) return (JSONObject) proxy.result;
        // JSON.toJSON reads the getters, so the keys are the annotated names, plus bean names for
        // unannotated getters such as cityIconUrl.
        return (JSONObject) JSON.toJSON(this);
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37281, new Class[0]);
        if (proxy.isSupported) return (String) proxy.result;
        // Prints the sixteen annotated fields, with mNeedExtraAction and mExtraShowType in quotes;
        // cityIconUrl, hintText, hintImageUrl, endName and endEName are left out.
        return "CTCitySelectorCityModel{" +
                "mGlobalId=" + mGlobalId +
                ", mGeoCategoryId=" + mGeoCategoryId +
                ", mName='" + mName + '\'' +
                ", mFullName='" + mFullName + '\'' +
                ", mEName='" + mEName + '\'' +
                ", mEFullName='" + mEFullName + '\'' +
                ", mIsHKMoTW=" + mIsHKMoTW +
                ", mIsMainLand=" + mIsMainLand +
                ", mTagText='" + mTagText + '\'' +
                ", mIsHotCity=" + mIsHotCity +
                ", mCityImageUrl='" + mCityImageUrl + '\'' +
                ", mSourceType='" + mSourceType + '\'' +
                ", mExtension='" + mExtension + '\'' +
                ", mSecondLineText='" + mSecondLineText + '\'' +
                ", mNeedExtraAction='" + mNeedExtraAction + '\'' +
                ", mExtraShowType='" + mExtraShowType + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 37282, new Class[]{Parcel.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The order here is the wire format: the Parcel constructor reads the values back in
        // exactly this order, so adding or moving one write without the matching read shifts every
        // later value.
        dest.writeInt(this.mGlobalId);
        dest.writeInt(this.mGeoCategoryId);
        dest.writeString(this.mName);
        dest.writeString(this.mFullName);
        dest.writeString(this.mEName);
        dest.writeString(this.mEFullName);
        dest.writeInt(this.mIsHKMoTW);
        dest.writeInt(this.mIsMainLand);
        dest.writeString(this.mTagText);
        // A boolean goes as one byte, 1 or 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte((byte) (this.mIsHotCity ? 1 : 0));
        dest.writeString(this.mCityImageUrl);
        dest.writeString(this.mExtension);
        dest.writeString(this.mSecondLineText);
    }

    /**
     * No-argument constructor, used by create(CTGeoAddress, ...) and available to fastjson when it
     * parses.
     */
    public CTCitySelectorCityModel() {
    }

    /**
     * Reads the thirteen values written by writeToParcel. Fields it does not read keep their
     * defaults: null, 0, or false for mNeedExtraAction.
     */
    public CTCitySelectorCityModel(Parcel in) {
        this.mGlobalId = in.readInt();
        this.mGeoCategoryId = in.readInt();
        this.mName = in.readString();
        this.mFullName = in.readString();
        this.mEName = in.readString();
        this.mEFullName = in.readString();
        this.mIsHKMoTW = in.readInt();
        this.mIsMainLand = in.readInt();
        this.mTagText = in.readString();
        this.mIsHotCity = in.readByte() != 0;
        this.mCityImageUrl = in.readString();
        this.mExtension = in.readString();
        this.mSecondLineText = in.readString();
    }

    public static CTCitySelectorCityModel create(CTGeoAddress ctGeoAddress, CTCtripCity.RecommendPosition position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ctGeoAddress, position}, null, changeQuickRedirect, true, 37284, new Class[]{CTGeoAddress.class, CTCtripCity.RecommendPosition.class});
        if (proxy.isSupported) return (CTCitySelectorCityModel) proxy.result;
        // Returns null when either the address or the position is missing, so callers must check
        // the result.
        if (ctGeoAddress == null || position == null) return null;
        CTCitySelectorCityModel model = new CTCitySelectorCityModel();
        model.setGlobalId(position.geoID);
        model.setGeoCategoryId(position.geoCategoryID);
        model.setName(position.geoCName);
        // Only the full name comes from the address; every other name and id comes from the
        // recommended position.
        model.setFullName(ctGeoAddress.detailAddress);
        model.setEName(position.geoEName);
        // The English short name fills both English name fields.
        model.setEFullName(position.geoEName);
        // Default to mainland, then adjust from the coordinate's country and HMT type
        model.setIsMainLand(1);
        model.setIsHKMoTW(0);
        // With no coordinate the defaults stand: isMainLand 1 and isHKMoTW 0.
        if (ctGeoAddress.coordinate != null) {
            if (ctGeoAddress.coordinate.countryType != null && ctGeoAddress.coordinate.countryType != CTCountryType.Domestic) {
                model.setIsMainLand(0);
            }
            // The HMT check runs after the country check and wins. A Domestic coordinate with an
            // HMTType other than NONE ends with isMainLand 0 and isHKMoTW 1.
            if (ctGeoAddress.coordinate.HMTType != null && ctGeoAddress.coordinate.HMTType != CTHMTType.NONE) {
                model.setIsHKMoTW(1);
                model.setIsMainLand(0);
            }
        }
        return model;
    }

    /**
     * Declared with the raw Parcelable.Creator type, so the Object-typed overrides below hand off
     * to the typed helpers createModelFromParcel and newModelArray.
     */
    public static final Parcelable.Creator<CTCitySelectorCityModel> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CTCitySelectorCityModel createModelFromParcel(Parcel source) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 37285, new Class[]{Parcel.class});
            if (proxy.isSupported) return (CTCitySelectorCityModel) proxy.result;
            return new CTCitySelectorCityModel(source);
        }

        public CTCitySelectorCityModel[] newModelArray(int size) {
            return new CTCitySelectorCityModel[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 37287, new Class[]{Parcel.class});
            // A patch result, if there is one, is returned as it is; otherwise the Parcel
            // constructor rebuilds the model.
            return proxy.isSupported ? proxy.result : createModelFromParcel(parcel);
        }


        @Override
        public Object[] newArray(int size) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 37286, new Class[]{Integer.TYPE});
            // Without a patch, newModelArray allocates an array of the model type, not a plain
            // Object[].
            return proxy.isSupported ? (Object[]) proxy.result : newModelArray(size);
        }
    };
}
