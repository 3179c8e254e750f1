/*
 * Holds one located city record (country, province, destination, a list of city entries, time
 * zone, district position, two current cities and three lists of recommended positions) and
 * converts it between JSON and Java objects. createV2 reads a payload with lowercase keys, plus
 * two optional side objects, into a new instance. toJSONObject writes the state back with
 * capitalized keys, passing each nested object to a private overloaded helper. clone_2 makes a
 * shallow copy and then rebuilds every list and nested object through their own clone_2, so the
 * copy holds no references to this object's lists or nested objects. Each non-trivial method first
 * offers the call to PatchProxy.proxy with changeQuickRedirect and returns the proxy's result when
 * it reports isSupported; otherwise it runs its own body.
 */
package ctrip.android.location;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * createV2, toJSONObject and clone_2 read and write the public fields directly, so the getters and
 * setters below are plain accessors with no checks and no copying.
 */
@ProguardKeep
public class CTCtripCity implements Cloneable {
    /**
     * Static handle passed to every PatchProxy.proxy call in this class; each nested type keeps
     * its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled from cityIDList by createV2, and toString prints only its first entry. After createV2
     * or clone_2 this list is not null, but a setter or a direct assignment can make it null, and
     * toString, toJSONObject and clone_2 each check for that.
     */
    public ArrayList<CityEntity> CityEntities;
    public String CountryEName;
    public String CountryId;
    public String CountryLocalName;
    public String CountryName;
    /**
     * createV2 fills this from the payload's districtID key, and DestinationName from
     * districtName, at the top level of the payload.
     */
    public String DestinationID;
    public String DestinationName;
    public DistrictPosition DistrictPosition;
    /**
     * Taken from the third argument of createV2, and HtlCurrentCity from the second. Either field
     * stays null when its argument is null, because parseRecPosition returns null for null input.
     */
    public RecommendPosition GsCurrentCity;
    public RecommendPosition HtlCurrentCity;
    /**
     * PositionMapList, RecommendList and RecommendMapList all hold RecommendPosition items that
     * are parsed, serialized and cloned the same way. They differ only in the JSON key they are
     * read from and written under.
     */
    public List<RecommendPosition> PositionMapList;
    public String ProvinceEName;
    public String ProvinceId;
    public String ProvinceLocalName;
    public String ProvinceName;
    public List<RecommendPosition> RecommendList;
    public List<RecommendPosition> RecommendMapList;
    /**
     * After createV2 this field is not null, because parseTimeZone builds an object even when
     * timeZoneInfo is absent. In that case the ints are 0 and the strings are null.
     */
    public TimeZoneInfo TimeZoneInfo;
    /**
     * The parsing and JSON methods neither read nor write these two values. They change only
     * through their setters or direct assignment, and createV2 leaves both at 0.
     */
    public long timeFromUpdate;
    public long timestampFromUpdate;
    /**
     * Starts as CTLBSTypeUnknown. createV2 changes it only when lbsType is 1 or 2.
     */
    public CTLBSType LBSType = CTLBSType.CTLBSTypeUnknown;
    /**
     * Defaults to sdk. toString prints it first, but toJSONObject does not write it.
     */
    public String source = "sdk";

    /**
     * The values come from the integer lbsType in createV2: 1 maps to CTLBSTypeHotel, 2 to
     * CTLBSTypeDestination, and any other number keeps CTLBSTypeUnknown.
     */
    public enum CTLBSType {
        CTLBSTypeUnknown,
        CTLBSTypeHotel,
        CTLBSTypeDestination;
        
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Read by parseTimeZone(JSONObject) from keys such as timeZoneID and utcOffSet. Written by
     * parseTimeZone(TimeZoneInfo) with capitalized keys such as TimeZoneID and UtcOffSet.
     */
    public static class TimeZoneInfo implements Cloneable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String timeZoneCName;
        public int timeZoneID;
        public String timeZoneName;
        /**
         * Both offsets are read with optInt, so a missing or non-numeric value becomes 0 instead
         * of causing an error.
         */
        public int utcOffSet;
        public int utcOffSetWithDst;

        public TimeZoneInfo() {
        }

        /**
         * Returns clone_2 typed as Object, so callers of clone must cast the result; clone_2
         * returns the typed copy directly.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10772, new Class[0]);
            if (proxy.isSupported) {
                return proxy.result;
            }
            return clone_2();
        }

        public String getTimeZoneCName() {
            return this.timeZoneCName;
        }

        public int getTimeZoneID() {
            return this.timeZoneID;
        }

        public String getTimeZoneName() {
            return this.timeZoneName;
        }

        public int getUtcOffSet() {
            return this.utcOffSet;
        }

        public int getUtcOffSetWithDst() {
            return this.utcOffSetWithDst;
        }

        public void setTimeZoneCName(String str) {
            this.timeZoneCName = str;
        }

        public void setTimeZoneID(int i) {
            this.timeZoneID = i;
        }

        public void setTimeZoneName(String str) {
            this.timeZoneName = str;
        }

        public void setUtcOffSet(int i) {
            this.utcOffSet = i;
        }

        public void setUtcOffSetWithDst(int i) {
            this.utcOffSetWithDst = i;
        }

        /**
         * Object.clone copies all five fields. They are ints and Strings, so reassigning a field
         * on the copy leaves the original unchanged. If super.clone throws, the catch branch
         * builds the same copy field by field.
         */
        public TimeZoneInfo clone_2() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10771, new Class[0]);
            if (proxy.isSupported) {
                return (TimeZoneInfo) proxy.result;
            }
            try {
                return (TimeZoneInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                TimeZoneInfo timeZoneInfo = new TimeZoneInfo();
                timeZoneInfo.timeZoneID = this.timeZoneID;
                timeZoneInfo.timeZoneName = this.timeZoneName;
                timeZoneInfo.timeZoneCName = this.timeZoneCName;
                timeZoneInfo.utcOffSet = this.utcOffSet;
                timeZoneInfo.utcOffSetWithDst = this.utcOffSetWithDst;
                return timeZoneInfo;
            }
        }
    }

    /**
     * districtID is an Integer rather than an int. An instance built from a null JSON object keeps
     * it null, while one parsed from a real object gets 0 when the key is missing.
     */
    public static class DistrictPosition implements Cloneable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String districtCName;
        public String districtEName;
        public Integer districtID;

        public DistrictPosition() {
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10768, new Class[0]);
            if (proxy.isSupported) {
                return proxy.result;
            }
            return clone_2();
        }

        public String getDistrictCName() {
            return this.districtCName;
        }

        public String getDistrictEName() {
            return this.districtEName;
        }

        public Integer getDistrictID() {
            return this.districtID;
        }

        public void setDistrictCName(String str) {
            this.districtCName = str;
        }

        public void setDistrictEName(String str) {
            this.districtEName = str;
        }

        public void setDistrictID(Integer num) {
            this.districtID = num;
        }

        /**
         * Copies an Integer reference and two String references. All three types are immutable, so
         * the copy and the original can be changed independently.
         */
        public DistrictPosition clone_2() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10767, new Class[0]);
            if (proxy.isSupported) {
                return (DistrictPosition) proxy.result;
            }
            try {
                return (DistrictPosition) super.clone();
            } catch (CloneNotSupportedException e) {
                DistrictPosition districtPosition = new DistrictPosition();
                districtPosition.districtID = this.districtID;
                districtPosition.districtCName = this.districtCName;
                districtPosition.districtEName = this.districtEName;
                return districtPosition;
            }
        }
    }

    /**
     * Used for both current-city fields and for every item of the three recommendation lists. Its
     * fields are read from lowercase keys such as geoID and written back with capitalized ones
     * such as GeoID.
     */
    public static class RecommendPosition implements Cloneable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String geoCName;
        public int geoCategoryID;
        public String geoEName;
        public int geoID;
        public String geoLocalName;
        public String key;

        public RecommendPosition() {
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10770, new Class[0]);
            if (proxy.isSupported) {
                return proxy.result;
            }
            return clone_2();
        }

        public String getGeoCName() {
            return this.geoCName;
        }

        public int getGeoCategoryID() {
            return this.geoCategoryID;
        }

        public String getGeoEName() {
            return this.geoEName;
        }

        public int getGeoID() {
            return this.geoID;
        }

        public String getGeoLocalName() {
            return this.geoLocalName;
        }

        public String getKey() {
            return this.key;
        }

        public void setGeoCName(String str) {
            this.geoCName = str;
        }

        public void setGeoCategoryID(int i) {
            this.geoCategoryID = i;
        }

        public void setGeoEName(String str) {
            this.geoEName = str;
        }

        public void setGeoID(int i) {
            this.geoID = i;
        }

        public void setGeoLocalName(String str) {
            this.geoLocalName = str;
        }

        public void setKey(String str) {
            this.key = str;
        }

        /**
         * Copies two ints and four Strings field for field. CTCtripCity.clone_2 calls this once
         * for each current city and once for each non-null list item.
         */
        public RecommendPosition clone_2() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10769, new Class[0]);
            if (proxy.isSupported) {
                return (RecommendPosition) proxy.result;
            }
            try {
                return (RecommendPosition) super.clone();
            } catch (CloneNotSupportedException e) {
                RecommendPosition recommendPosition = new RecommendPosition();
                recommendPosition.geoID = this.geoID;
                recommendPosition.geoCategoryID = this.geoCategoryID;
                recommendPosition.geoCName = this.geoCName;
                recommendPosition.geoEName = this.geoEName;
                recommendPosition.geoLocalName = this.geoLocalName;
                recommendPosition.key = this.key;
                return recommendPosition;
            }
        }
    }

    /**
     * Every field, the IDs included, is a String because createV2 reads them with optString. A
     * numeric cityID of 12 in the payload therefore arrives as the text 12.
     */
    public static class CityEntity implements Cloneable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String CityCode;
        public String CityEName;
        public String CityID;
        public String CityLocalName;
        public String CityName;
        public String DistrictID;
        public String DistrictName;

        public CityEntity() {
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10766, new Class[0]);
            if (proxy.isSupported) {
                return proxy.result;
            }
            return clone_2();
        }

        public String getCityCode() {
            return this.CityCode;
        }

        public String getCityEName() {
            return this.CityEName;
        }

        public String getCityID() {
            return this.CityID;
        }

        public String getCityLocalName() {
            return this.CityLocalName;
        }

        public String getCityName() {
            return this.CityName;
        }

        public String getDistrictID() {
            return this.DistrictID;
        }

        public String getDistrictName() {
            return this.DistrictName;
        }

        public void setCityCode(String str) {
            this.CityCode = str;
        }

        public void setCityEName(String str) {
            this.CityEName = str;
        }

        public void setCityID(String str) {
            this.CityID = str;
        }

        public void setCityLocalName(String str) {
            this.CityLocalName = str;
        }

        public void setCityName(String str) {
            this.CityName = str;
        }

        public void setDistrictID(String str) {
            this.DistrictID = str;
        }

        public void setDistrictName(String str) {
            this.DistrictName = str;
        }

        /**
         * Copies seven String references. CTCtripCity.clone_2 calls this for each non-null entry
         * of CityEntities.
         */
        public CityEntity clone_2() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10765, new Class[0]);
            if (proxy.isSupported) {
                return (CityEntity) proxy.result;
            }
            try {
                return (CityEntity) super.clone();
            } catch (CloneNotSupportedException e) {
                CityEntity cityEntity = new CityEntity();
                cityEntity.CityID = this.CityID;
                cityEntity.CityName = this.CityName;
                cityEntity.CityCode = this.CityCode;
                cityEntity.CityEName = this.CityEName;
                cityEntity.CityLocalName = this.CityLocalName;
                cityEntity.DistrictID = this.DistrictID;
                cityEntity.DistrictName = this.DistrictName;
                return cityEntity;
            }
        }
    }

    /**
     * Always returns a new DistrictPosition. With a null argument, districtID and both names stay
     * null. Otherwise a missing districtID becomes Integer 0 and a missing name becomes empty
     * text, as optInt and optString return. A stored 0 therefore cannot be told apart from an
     * absent key.
     */
    private static DistrictPosition parseDisPosition(JSONObject jSONObject) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jSONObject}, null, changeQuickRedirect, true, 10759, new Class[]{JSONObject.class});
        if (proxy.isSupported) {
            return (DistrictPosition) proxy.result;
        }
        DistrictPosition districtPosition = new DistrictPosition();
        if (jSONObject != null) {
            districtPosition.districtID = Integer.valueOf(jSONObject.optInt("districtID"));
            districtPosition.districtCName = jSONObject.optString("districtCName");
            districtPosition.districtEName = jSONObject.optString("districtEName");
        }
        return districtPosition;
    }

    /**
     * Unlike the other two readers, this returns null for a null argument. createV2 relies on that
     * to leave a current city null and to skip list slots that are not JSON objects, because
     * optJSONObject returns null for those slots.
     */
    private static RecommendPosition parseRecPosition(JSONObject jSONObject) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jSONObject}, null, changeQuickRedirect, true, 10755, new Class[]{JSONObject.class});
        if (proxy.isSupported) {
            return (RecommendPosition) proxy.result;
        }
        RecommendPosition recommendPosition = null;
        if (jSONObject != null) {
            recommendPosition = new RecommendPosition();
            recommendPosition.geoID = jSONObject.optInt("geoID");
            recommendPosition.geoCategoryID = jSONObject.optInt("geoCategoryID");
            recommendPosition.geoCName = jSONObject.optString("geoCName");
            recommendPosition.geoEName = jSONObject.optString("geoEName");
            recommendPosition.geoLocalName = jSONObject.optString("geoLocalName");
            recommendPosition.key = jSONObject.optString("key");
        }
        return recommendPosition;
    }

    /**
     * Returns a non-null TimeZoneInfo even for null input, so createV2 always sets TimeZoneInfo.
     * With a real object, missing int keys give 0 and missing string keys give empty text; with
     * null, the strings stay null.
     */
    private static TimeZoneInfo parseTimeZone(JSONObject jSONObject) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jSONObject}, null, changeQuickRedirect, true, 10757, new Class[]{JSONObject.class});
        if (proxy.isSupported) {
            return (TimeZoneInfo) proxy.result;
        }
        TimeZoneInfo timeZoneInfo = new TimeZoneInfo();
        if (jSONObject != null) {
            timeZoneInfo.timeZoneID = jSONObject.optInt("timeZoneID");
            timeZoneInfo.timeZoneName = jSONObject.optString("timeZoneName");
            timeZoneInfo.timeZoneCName = jSONObject.optString("timeZoneCName");
            timeZoneInfo.utcOffSet = jSONObject.optInt("utcOffSet");
            timeZoneInfo.utcOffSetWithDst = jSONObject.optInt("utcOffSetWithDst");
        }
        return timeZoneInfo;
    }

    /**
     * Returns the internal list itself, so adding to or removing from it changes this object.
     */
    public ArrayList<CityEntity> getCityEntities() {
        return this.CityEntities;
    }

    public String getCountryEName() {
        return this.CountryEName;
    }

    public String getCountryId() {
        return this.CountryId;
    }

    public String getCountryLocalName() {
        return this.CountryLocalName;
    }

    public String getCountryName() {
        return this.CountryName;
    }

    public String getDestinationID() {
        return this.DestinationID;
    }

    public String getDestinationName() {
        return this.DestinationName;
    }

    public DistrictPosition getDistrictPosition() {
        return this.DistrictPosition;
    }

    public RecommendPosition getGsCurrentCity() {
        return this.GsCurrentCity;
    }

    public RecommendPosition getHtlCurrentCity() {
        return this.HtlCurrentCity;
    }

    public CTLBSType getLBSType() {
        return this.LBSType;
    }

    public List<RecommendPosition> getPositionMapList() {
        return this.PositionMapList;
    }

    public String getProvinceEName() {
        return this.ProvinceEName;
    }

    public String getProvinceId() {
        return this.ProvinceId;
    }

    public String getProvinceLocalName() {
        return this.ProvinceLocalName;
    }

    public String getProvinceName() {
        return this.ProvinceName;
    }

    public List<RecommendPosition> getRecommendList() {
        return this.RecommendList;
    }

    public List<RecommendPosition> getRecommendMapList() {
        return this.RecommendMapList;
    }

    public String getSource() {
        return this.source;
    }

    public long getTimeFromUpdate() {
        return this.timeFromUpdate;
    }

    public TimeZoneInfo getTimeZoneInfo() {
        return this.TimeZoneInfo;
    }

    public long getTimestampFromUpdate() {
        return this.timestampFromUpdate;
    }

    /**
     * Stores the given list itself, not a copy. A null list is handled by toString and
     * toJSONObject, and clone_2 turns it into an empty list.
     */
    public void setCityEntities(ArrayList<CityEntity> arrayList) {
        this.CityEntities = arrayList;
    }

    public void setCountryEName(String str) {
        this.CountryEName = str;
    }

    public void setCountryId(String str) {
        this.CountryId = str;
    }

    public void setCountryLocalName(String str) {
        this.CountryLocalName = str;
    }

    public void setCountryName(String str) {
        this.CountryName = str;
    }

    public void setDestinationID(String str) {
        this.DestinationID = str;
    }

    public void setDestinationName(String str) {
        this.DestinationName = str;
    }

    public void setDistrictPosition(DistrictPosition districtPosition) {
        this.DistrictPosition = districtPosition;
    }

    public void setGsCurrentCity(RecommendPosition recommendPosition) {
        this.GsCurrentCity = recommendPosition;
    }

    public void setHtlCurrentCity(RecommendPosition recommendPosition) {
        this.HtlCurrentCity = recommendPosition;
    }

    /**
     * Accepts null. toString then prints LBSType:null, and toJSONObject stores no LBSType key.
     */
    public void setLBSType(CTLBSType cTLBSType) {
        this.LBSType = cTLBSType;
    }

    public void setPositionMapList(List<RecommendPosition> list) {
        this.PositionMapList = list;
    }

    public void setProvinceEName(String str) {
        this.ProvinceEName = str;
    }

    public void setProvinceId(String str) {
        this.ProvinceId = str;
    }

    public void setProvinceLocalName(String str) {
        this.ProvinceLocalName = str;
    }

    public void setProvinceName(String str) {
        this.ProvinceName = str;
    }

    public void setRecommendList(List<RecommendPosition> list) {
        this.RecommendList = list;
    }

    public void setRecommendMapList(List<RecommendPosition> list) {
        this.RecommendMapList = list;
    }

    public void setSource(String str) {
        this.source = str;
    }

    public void setTimeFromUpdate(long j) {
        this.timeFromUpdate = j;
    }

    public void setTimeZoneInfo(TimeZoneInfo timeZoneInfo) {
        this.TimeZoneInfo = timeZoneInfo;
    }

    public void setTimestampFromUpdate(long j) {
        this.timestampFromUpdate = j;
    }

    /**
     * Joins fixed labels with the field values and appends only the first city. For example,
     * source sdk, type CTLBSTypeHotel, country A, province B, destination C with ID 7, and cities
     * [{X, 12}] give "Source:sdkLBSType:CTLBSTypeHotel", then "CountryName:A, ProvinceName:B",
     * then "DestinationName:C, DestinationID7", then "CityName:X, CityID:12", each part after the
     * first on a new line.
     */
    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10761, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Source:" + this.source);
        sb.append("LBSType:" + this.LBSType);
        sb.append("\nCountryName:" + this.CountryName);
        sb.append(", ProvinceName:" + this.ProvinceName);
        sb.append("\nDestinationName:" + this.DestinationName);
        sb.append(", DestinationID" + this.DestinationID);
        // Stays empty when the list is null or empty, so no city line is added. Entries after the
        // first are never printed.
        String str = "";
        if (this.CityEntities != null && this.CityEntities.size() > 0) {
            str = ("\nCityName:" + this.CityEntities.get(0).CityName) + ", CityID:" + this.CityEntities.get(0).CityID;
        }
        sb.append(str);
        return sb.toString();
    }

    /**
     * Object-typed wrapper over clone_2. The throws clause comes from Object.clone, while clone_2
     * catches CloneNotSupportedException itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10762, new Class[0]);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return clone_2();
    }

    /**
     * This overload turns a DistrictPosition into JSON with the keys DistrictID, DistrictCName and
     * DistrictEName. It returns null for null input. A null field leaves its key out, because
     * JSONObject.put with a null value removes the key. If put throws JSONException, the trace is
     * printed and null is returned, so toJSONObject then leaves DistrictPosition out.
     */
    private static JSONObject parseDisPosition(DistrictPosition districtPosition) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{districtPosition}, null, changeQuickRedirect, true, 10760, new Class[]{DistrictPosition.class});
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject jSONObject = null;
        if (districtPosition != null) {
            try {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("DistrictID", districtPosition.districtID);
                jSONObject2.put("DistrictCName", districtPosition.districtCName);
                jSONObject2.put("DistrictEName", districtPosition.districtEName);
                jSONObject = jSONObject2;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jSONObject;
    }

    /**
     * Writes the five fields under capitalized keys. The int fields always appear, even as 0,
     * while a null string leaves its key out. Returns null for null input or when put throws
     * JSONException.
     */
    private static JSONObject parseTimeZone(TimeZoneInfo timeZoneInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timeZoneInfo}, null, changeQuickRedirect, true, 10758, new Class[]{TimeZoneInfo.class});
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject jSONObject = null;
        if (timeZoneInfo != null) {
            try {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("TimeZoneID", timeZoneInfo.timeZoneID);
                jSONObject2.put("TimeZoneName", timeZoneInfo.timeZoneName);
                jSONObject2.put("TimeZoneCName", timeZoneInfo.timeZoneCName);
                jSONObject2.put("UtcOffSet", timeZoneInfo.utcOffSet);
                jSONObject2.put("UtcOffSetWithDst", timeZoneInfo.utcOffSetWithDst);
                jSONObject = jSONObject2;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jSONObject;
    }

    /**
     * toJSONObject calls this for both current cities and for every list item. A null argument or
     * a JSONException gives null, and each caller then skips that entry.
     */
    private static JSONObject parseRecPosition(RecommendPosition recommendPosition) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{recommendPosition}, null, changeQuickRedirect, true, 10756, new Class[]{RecommendPosition.class});
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject jSONObject = null;
        if (recommendPosition != null) {
            try {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("GeoID", recommendPosition.geoID);
                jSONObject2.put("GeoCategoryID", recommendPosition.geoCategoryID);
                jSONObject2.put("GeoCName", recommendPosition.geoCName);
                jSONObject2.put("GeoEName", recommendPosition.geoEName);
                jSONObject2.put("GeoLocalName", recommendPosition.geoLocalName);
                jSONObject2.put("Key", recommendPosition.key);
                jSONObject = jSONObject2;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jSONObject;
    }

    /**
     * Builds a fresh JSONObject from the current fields. Any exception along the way is logged
     * through LocationLogUtil, and the method returns null instead of a partly built object.
     */
    public JSONObject toJSONObject() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10753, new Class[0]);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            // The enum object itself is stored here, not the 1 or 2 that createV2 reads from
            // lbsType.
            jSONObject.put("LBSType", this.LBSType);
            jSONObject.put("CountryName", this.CountryName);
            jSONObject.put("CountryEName", this.CountryEName);
            jSONObject.put("CountryLocalName", this.CountryLocalName);
            jSONObject.put("CountryId", this.CountryId);
            jSONObject.put("ProvinceName", this.ProvinceName);
            jSONObject.put("ProvinceEName", this.ProvinceEName);
            jSONObject.put("ProvinceLocalName", this.ProvinceLocalName);
            jSONObject.put("ProvinceId", this.ProvinceId);
            jSONObject.put("DestinationID", this.DestinationID);
            jSONObject.put("DestinationName", this.DestinationName);
            // City entries are written inline rather than through a helper. The array is added
            // only when the list has at least one entry, so a null or empty list produces no
            // CityEntities key.
            if (this.CityEntities != null && this.CityEntities.size() > 0) {
                JSONArray jSONArray = new JSONArray();
                Iterator<CityEntity> it = this.CityEntities.iterator();
                while (it.hasNext()) {
                    CityEntity next = it.next();
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("CityID", next.CityID);
                    jSONObject2.put("CityName", next.CityName);
                    jSONObject2.put("CityCode", next.CityCode);
                    jSONObject2.put("CityEName", next.CityEName);
                    jSONObject2.put("CityLocalName", next.CityLocalName);
                    jSONObject2.put("DistrictID", next.DistrictID);
                    jSONObject2.put("DistrictName", next.DistrictName);
                    jSONArray.put(jSONObject2);
                }
                jSONObject.put("CityEntities", jSONArray);
            }
            // Each nested object is added only when its helper returns non-null. That covers both
            // a null field and a failed serialization.
            JSONObject parseRecPosition = parseRecPosition(this.HtlCurrentCity);
            if (parseRecPosition != null) {
                jSONObject.put("HtlCurrentCity", parseRecPosition);
            }
            JSONObject parseRecPosition2 = parseRecPosition(this.GsCurrentCity);
            if (parseRecPosition2 != null) {
                jSONObject.put("GsCurrentCity", parseRecPosition2);
            }
            JSONObject parseTimeZone = parseTimeZone(this.TimeZoneInfo);
            if (parseTimeZone != null) {
                jSONObject.put("TimeZoneInfo", parseTimeZone);
            }
            JSONObject parseDisPosition = parseDisPosition(this.DistrictPosition);
            if (parseDisPosition != null) {
                jSONObject.put("DistrictPosition", parseDisPosition);
            }
            // Null items are skipped because parseRecPosition returns null for them, so the array
            // can be shorter than the list: three items with one null give two entries. A list
            // whose items are all null still writes an empty array, because the size check looks
            // at the list, not at the results.
            if (this.RecommendList != null && this.RecommendList.size() > 0) {
                JSONArray jSONArray2 = new JSONArray();
                for (RecommendPosition recommendPosition : this.RecommendList) {
                    JSONObject parseRecPosition3 = parseRecPosition(recommendPosition);
                    if (parseRecPosition3 != null) {
                        jSONArray2.put(parseRecPosition3);
                    }
                }
                jSONObject.put("RecommendList", jSONArray2);
            }
            if (this.PositionMapList != null && this.PositionMapList.size() > 0) {
                JSONArray jSONArray3 = new JSONArray();
                for (RecommendPosition recommendPosition2 : this.PositionMapList) {
                    JSONObject parseRecPosition4 = parseRecPosition(recommendPosition2);
                    if (parseRecPosition4 != null) {
                        jSONArray3.put(parseRecPosition4);
                    }
                }
                jSONObject.put("PositionMapList", jSONArray3);
            }
            if (this.RecommendMapList != null && this.RecommendMapList.size() > 0) {
                JSONArray jSONArray4 = new JSONArray();
                for (RecommendPosition recommendPosition3 : this.RecommendMapList) {
                    JSONObject parseRecPosition5 = parseRecPosition(recommendPosition3);
                    if (parseRecPosition5 != null) {
                        jSONArray4.put(parseRecPosition5);
                    }
                }
                jSONObject.put("RecommendMapList", jSONArray4);
            }
            return jSONObject;
        } catch (Exception e) {
            LocationLogUtil.e(e.toString());
            return null;
        }
    }

    // Builds a city from the main payload; the second and third objects are the hotel and destination current cities.
    public static CTCtripCity createV2(JSONObject jSONObject, JSONObject jSONObject2, JSONObject jSONObject3) {
        // The proxy is consulted before the null test, so a patch can answer even for a null
        // payload. Without a patch, a null main payload returns null at once.
        Object[] objArr = {jSONObject, jSONObject2, jSONObject3};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] clsArr = {JSONObject.class, JSONObject.class, JSONObject.class};
        // Starts true and is cleared when cityIDList is missing or empty, so the loop below runs
        // only over a real, non-empty array.
        boolean hasCityList = true;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, redirect, true, 10751, clsArr);
        if (proxy.isSupported) {
            return (CTCtripCity) proxy.result;
        } else if (jSONObject == null) {
            return null;
        } else {
            try {
                CTCtripCity cTCtripCity = new CTCtripCity();
                // A missing lbsType reads as 0 and, like any value other than 1 or 2, keeps the
                // default CTLBSTypeUnknown.
                int optInt = jSONObject.optInt("lbsType");
                if (optInt == 1) {
                    cTCtripCity.LBSType = CTLBSType.CTLBSTypeHotel;
                } else if (optInt == 2) {
                    cTCtripCity.LBSType = CTLBSType.CTLBSTypeDestination;
                }
                // optString gives empty text for an absent key, so these string fields are not
                // null after createV2. Note that the keys are country and province, while the
                // fields are CountryName and ProvinceName.
                cTCtripCity.CountryName = jSONObject.optString("country");
                cTCtripCity.CountryEName = jSONObject.optString("countryEName");
                cTCtripCity.CountryLocalName = jSONObject.optString("countryLocalName");
                cTCtripCity.CountryId = jSONObject.optString("countryId");
                cTCtripCity.ProvinceName = jSONObject.optString("province");
                cTCtripCity.ProvinceEName = jSONObject.optString("provinceEName");
                cTCtripCity.ProvinceLocalName = jSONObject.optString("provinceLocalName");
                cTCtripCity.ProvinceId = jSONObject.optString("provinceId");
                // At the top level, districtID and districtName fill the destination fields.
                // Inside each cityIDList element, the same keys fill that entry's DistrictID and
                // DistrictName.
                cTCtripCity.DestinationID = jSONObject.optString("districtID");
                cTCtripCity.DestinationName = jSONObject.optString("districtName");
                JSONArray optJSONArray = jSONObject.optJSONArray("cityIDList");
                // The list is created before the array is checked, so callers always get a list,
                // empty when cityIDList is absent or has no elements.
                cTCtripCity.CityEntities = new ArrayList<>();
                if (optJSONArray == null || optJSONArray.length() <= 0) {
                    hasCityList = false;
                }
                if (hasCityList) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        // Elements that are not JSON objects come back null from optJSONObject and
                        // are skipped. An array holding an object, a number and another object
                        // yields two CityEntity items.
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        if (optJSONObject != null) {
                            CityEntity cityEntity = new CityEntity();
                            cityEntity.CityID = optJSONObject.optString("cityID");
                            cityEntity.CityName = optJSONObject.optString("cityName");
                            cityEntity.CityCode = optJSONObject.optString("cityCode");
                            cityEntity.CityEName = optJSONObject.optString("cityEName");
                            cityEntity.CityLocalName = optJSONObject.optString("cityLocalName");
                            cityEntity.DistrictID = optJSONObject.optString("districtID");
                            cityEntity.DistrictName = optJSONObject.optString("districtName");
                            cTCtripCity.CityEntities.add(cityEntity);
                        }
                    }
                }
                // timeZoneInfo and districtPosition are optional. When either is absent, its
                // helper still returns a default object, so both fields are set in every
                // successful parse.
                cTCtripCity.TimeZoneInfo = parseTimeZone(jSONObject.optJSONObject("timeZoneInfo"));
                cTCtripCity.DistrictPosition = parseDisPosition(jSONObject.optJSONObject("districtPosition"));
                // The side objects go through parseRecPosition, which returns null for a null
                // argument, so a missing hotel or destination current city leaves that field null.
                cTCtripCity.HtlCurrentCity = parseRecPosition(jSONObject2);
                cTCtripCity.GsCurrentCity = parseRecPosition(jSONObject3);
                JSONArray optJSONArray2 = jSONObject.optJSONArray("recommendList");
                // Like CityEntities, each of the three position lists is a new ArrayList. It is
                // filled in payload order with the items that parsed to non-null.
                cTCtripCity.RecommendList = new ArrayList<>();
                boolean hasRecommendMapList = true;
                if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                    for (int i2 = 0; i2 < optJSONArray2.length(); i2++) {
                        RecommendPosition parseRecPosition = parseRecPosition(optJSONArray2.optJSONObject(i2));
                        if (parseRecPosition != null) {
                            cTCtripCity.RecommendList.add(parseRecPosition);
                        }
                    }
                }
                JSONArray optJSONArray3 = jSONObject.optJSONArray("positionMapList");
                cTCtripCity.PositionMapList = new ArrayList<>();
                if (optJSONArray3 != null && optJSONArray3.length() > 0) {
                    for (int i3 = 0; i3 < optJSONArray3.length(); i3++) {
                        RecommendPosition parseRecPosition2 = parseRecPosition(optJSONArray3.optJSONObject(i3));
                        if (parseRecPosition2 != null) {
                            cTCtripCity.PositionMapList.add(parseRecPosition2);
                        }
                    }
                }
                // The same pattern as cityIDList: a missing or empty recommendMapList clears
                // hasRecommendMapList and leaves RecommendMapList empty.
                JSONArray optJSONArray4 = jSONObject.optJSONArray("recommendMapList");
                cTCtripCity.RecommendMapList = new ArrayList<>();
                if (optJSONArray4 == null || optJSONArray4.length() <= 0) {
                    hasRecommendMapList = false;
                }
                if (hasRecommendMapList) {
                    for (int i4 = 0; i4 < optJSONArray4.length(); i4++) {
                        RecommendPosition parseRecPosition3 = parseRecPosition(optJSONArray4.optJSONObject(i4));
                        if (parseRecPosition3 != null) {
                            cTCtripCity.RecommendMapList.add(parseRecPosition3);
                        }
                    }
                }
                return cTCtripCity;
            } catch (Exception e) {
                LocationLogUtil.e(e.toString());
                return null;
            }
        }
    }

    /**
     * Returns exactly what toJSONObject builds, including null when that fails. It has its own
     * proxy entry, so a patch can change either method separately.
     */
    public JSONObject toJSONObjectForHybrid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10752, new Class[0]);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        return toJSONObject();
    }

    /**
     * Object.clone first gives a shallow copy, so every reference field still points at this
     * object's data. The block below then replaces each list and nested object in both the normal
     * and the fallback path.
     */
    public CTCtripCity clone_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10754, new Class[0]);
        if (proxy.isSupported) {
            return (CTCtripCity) proxy.result;
        }
        CTCtripCity cTCtripCity;
        try {
            cTCtripCity = (CTCtripCity) super.clone();
        } catch (CloneNotSupportedException e) {
            // The fallback copies only the string fields, LBSType and source by hand. The lists
            // and nested objects are filled by the block that follows.
            cTCtripCity = new CTCtripCity();
            cTCtripCity.CountryName = this.CountryName;
            cTCtripCity.CountryEName = this.CountryEName;
            cTCtripCity.CountryLocalName = this.CountryLocalName;
            cTCtripCity.CountryId = this.CountryId;
            cTCtripCity.ProvinceName = this.ProvinceName;
            cTCtripCity.ProvinceEName = this.ProvinceEName;
            cTCtripCity.ProvinceLocalName = this.ProvinceLocalName;
            cTCtripCity.ProvinceId = this.ProvinceId;
            cTCtripCity.DestinationID = this.DestinationID;
            cTCtripCity.DestinationName = this.DestinationName;
            cTCtripCity.LBSType = this.LBSType;
            cTCtripCity.source = this.source;
        }
        if (cTCtripCity != null) {
            // Deep-copy nested entities and lists so the clone shares no mutable state.
            ArrayList<CityEntity> arrayList = new ArrayList<>();
            // Null entries are dropped, and a null or empty source list becomes an empty list. So
            // [a, null, b] copies to [a', b'], and null copies to [].
            ArrayList<CityEntity> arrayList2 = this.CityEntities;
            if (arrayList2 != null && arrayList2.size() > 0) {
                for (int i = 0; i < arrayList2.size(); i++) {
                    CityEntity cityEntity = arrayList2.get(i);
                    if (cityEntity != null) {
                        arrayList.add(cityEntity.clone_2());
                    }
                }
            }
            cTCtripCity.CityEntities = arrayList;
            // Each nested object is replaced only when it is present. When it is null, the copy
            // keeps the null that Object.clone copied, or that the fallback never set.
            TimeZoneInfo timeZoneInfo = this.TimeZoneInfo;
            if (timeZoneInfo != null) {
                cTCtripCity.TimeZoneInfo = timeZoneInfo.clone_2();
            }
            DistrictPosition districtPosition = this.DistrictPosition;
            if (districtPosition != null) {
                cTCtripCity.DistrictPosition = districtPosition.clone_2();
            }
            RecommendPosition recommendPosition = this.HtlCurrentCity;
            if (recommendPosition != null) {
                cTCtripCity.HtlCurrentCity = recommendPosition.clone_2();
            }
            RecommendPosition recommendPosition2 = this.GsCurrentCity;
            if (recommendPosition2 != null) {
                cTCtripCity.GsCurrentCity = recommendPosition2.clone_2();
            }
            // The three position lists follow the same rule as CityEntities: a new list, non-null
            // items cloned in order, and a null or empty source list giving an empty list.
            List<RecommendPosition> arrayList3 = new ArrayList<>();
            List<RecommendPosition> list = this.RecommendList;
            if (list != null && list.size() > 0) {
                for (RecommendPosition next : list) {
                    if (next != null) {
                        arrayList3.add(next.clone_2());
                    }
                }
            }
            cTCtripCity.RecommendList = arrayList3;
            List<RecommendPosition> arrayList4 = new ArrayList<>();
            List<RecommendPosition> list2 = this.PositionMapList;
            if (list2 != null && list2.size() > 0) {
                for (RecommendPosition next2 : list2) {
                    if (next2 != null) {
                        arrayList4.add(next2.clone_2());
                    }
                }
            }
            cTCtripCity.PositionMapList = arrayList4;
            List<RecommendPosition> arrayList5 = new ArrayList<>();
            List<RecommendPosition> list3 = this.RecommendMapList;
            if (list3 != null && list3.size() > 0) {
                for (RecommendPosition next3 : list3) {
                    if (next3 != null) {
                        arrayList5.add(next3.clone_2());
                    }
                }
            }
            cTCtripCity.RecommendMapList = arrayList5;
        }
        return cTCtripCity;
    }
}
