/*
 * Holds one geographic fix: longitude, latitude, accuracy, provider and source labels, update
 * times, and the derived coordinate, country and HMT types. The constructors fill in the country
 * and HMT types through updateAllTypes, which asks CTLocationUtil about the position, while the
 * coordinate type stays UNKNOWN until it is set. parseCoor builds an instance from JSON, and
 * toJSONObjectForHybrid writes one back out with flags for overseas, mainland or HMT positions.
 * Each method that calls PatchProxy returns PatchProxy's result and skips its own body when the
 * call is reported as supported.
 */
package ctrip.android.location;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A geographic position together with its coordinate type, country type and HMT type.
 */
public class CTCoordinate2D implements Cloneable {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * Sentinel values used by the no-argument constructor, and by CTGeoAddress when it has no
	 * coordinate; both axes use -180.
	 */
	public static final double kInvalidLongitude = -180.0;	
	public static final double kInvalidLatitude = -180.0;	

	public static enum WHERE {
		WHERE_IN_CN, WHERE_OUT_CN;

		public static ChangeQuickRedirect changeQuickRedirect;
	}
	/**
	 * 经度
	 */
	public double longitude;
	
	/**
	 * 纬度
	 */
	public double latitude;
	
	/**
	 * 结果的精度
	 */
	public double accuracy;
	private double altitude;
	public boolean fromCache = false;


	/**
	 * 经纬度来源
	 */
	public String provider = "";
	
	/**
	 * 结果的坐标类型
	 */
	public CTCoordinateType coordinateType = CTCoordinateType.UNKNOWN;
	
	/**
	 * 结果的国家类型
	 */
	public CTCountryType countryType = CTCountryType.UNKNOWN;
	
	/**
	 * 结果的港澳台类型
	 */
	public CTHMTType HMTType = CTHMTType.NONE;
	
	/**
	 * Defaults to "sdk"; parseCoor overwrites it with the JSON "source" value, which is "" when
	 * the key is missing.
	 */
	public String source = "sdk";
	
	public long timestampFromUpdate;
	public long timeFromUpdate;
	public WHERE fromWhere;
	
	/**
	 * Only the type fields are derived here; moving the position later through setLongitude or
	 * setLatitude does not recompute countryType or HMTType, so call updateAllTypes after changing
	 * a coordinate.
	 */
	public CTCoordinate2D(double longitude, double latitude, double accuracy)
	{
		this.longitude = longitude;
		this.latitude = latitude;
		this.accuracy = accuracy;
		//complete info
		updateAllTypes();
	}
	/**
	 * Uses an accuracy of 10 when none is given.
	 */
	public CTCoordinate2D(double longitude, double latitude)
	{
		this(longitude, latitude, 10);
	}
	public CTCoordinate2D()
	{
		this(kInvalidLongitude, kInvalidLatitude, -1);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10744, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}
		return clone_2();
	}

	/**
	 * Object.clone gives a shallow field copy, so the copy shares only String and enum references
	 * with the original. If it throws, a fresh instance is built and the listed fields are copied
	 * by hand, leaving the rest at their defaults.
	 */
	public CTCoordinate2D clone_2() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10743, new Class[0]);
		if (result.isSupported) {
			return (CTCoordinate2D) result.result;
		}
		CTCoordinate2D obj = null;
		try {
			obj = (CTCoordinate2D) super.clone();
		} catch (CloneNotSupportedException e) {
			obj = new CTCoordinate2D();
			obj.accuracy = this.accuracy;
			obj.latitude = this.latitude;
			obj.longitude = this.longitude;
			obj.provider = this.provider;
			obj.coordinateType = this.coordinateType;
			obj.countryType = this.countryType;
			obj.HMTType = this.HMTType;
			obj.source = this.source;
			obj.timeFromUpdate = this.timeFromUpdate;
			obj.timestampFromUpdate = this.timestampFromUpdate;
		}
		return obj;
	}	
	/**
	 * Returns null for a null argument, or when CTLocationUtil.isValidLocation rejects the result.
	 * A missing latitude, longitude or accuracy becomes NaN through optDouble, and the JSON
	 * accuracy replaces the -1 passed to the constructor. The country type comes from the inChina
	 * flag, which defaults to true, not from the position, while HMTType keeps the value the
	 * constructor derived from the position.
	 */
	public static CTCoordinate2D parseCoor(JSONObject json) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 10742, new Class[]{JSONObject.class});
		if (result.isSupported) {
			return (CTCoordinate2D) result.result;
		}
		if (json == null) return null;
		double latitude = json.optDouble("latitude");
		double longitude = json.optDouble("longitude");
		double accuracy = json.optDouble("accuracy");
		
		CTCoordinate2D coor = new CTCoordinate2D(longitude,latitude,-1);
		coor.setProvider("CtripLocation");
		coor.setSource(json.optString("source"));
		coor.setAccuracy(accuracy);
		//是否是大陆地区
		boolean inChina = json.optBoolean("inChina",true);
		if (inChina)
			coor.setCountryType(CTCountryType.Domestic);
		else
			coor.setCountryType(CTCountryType.OVERSEA);
		
		// The match is exact and case-sensitive against the enum names, so "GCJ02" maps to GCJ02,
		// but "gcj02" or a missing key gives UNKNOWN.
		String coordType = json.optString("coordType","");
		if (TextUtils.equals(CTCoordinateType.GCJ02.getName(), coordType))
			coor.setCoordinateType(CTCoordinateType.GCJ02);
		else if (TextUtils.equals(CTCoordinateType.WGS84.getName(), coordType)) 
			coor.setCoordinateType(CTCoordinateType.WGS84);
		else 
			coor.setCoordinateType(CTCoordinateType.UNKNOWN);
		
		if (CTLocationUtil.isValidLocation(coor))
			return coor;
		else
			return null;
	}
	
	/**
	 * The country type is checked domestic first, then overseas, and falls back to UNKNOWN; the
	 * HMT checks run Hong Kong, Macau, then Taiwan, and the first match wins, otherwise NONE. The
	 * coordinate type is left untouched.
	 */
	public void updateAllTypes() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10739, new Class[0]).isSupported) {
			return;
		}
		if (CTLocationUtil.isDemosticLocation(this)) {
			this.countryType = CTCountryType.Domestic;
		} else if (CTLocationUtil.isOverseaLocation(this)) {
			this.countryType = CTCountryType.OVERSEA;
		} else {
			this.countryType = CTCountryType.UNKNOWN;
		}
		if (CTLocationUtil.isHongkongLocation(this)) {
			this.HMTType = CTHMTType.HONGKONG;
		} else if (CTLocationUtil.isMacauLocation(this)) {
			this.HMTType = CTHMTType.MACAU;
		} else if (CTLocationUtil.isTaiwanLocation(this)) {
			this.HMTType = CTHMTType.TAIWAN;
		} else {
			this.HMTType = CTHMTType.NONE;
		}
	}
	
	@Override
	public String toString() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10740, new Class[0]);
		if (result.isSupported) {
			return (String) result.result;
		}
		return "Longitude:" + this.longitude + ", Latitude:" + this.latitude + 
				"\nCountryType:" + this.countryType + ", HMTType:" + this.HMTType + 
				"\nAccuracy:" + this.accuracy + ", Provider:" + this.provider + ", Source:" + this.source;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public double getAltitude() {
		return altitude;
	}

	public CTCoordinateType getCoordinateType() {
		return coordinateType;
	}

	public CTCountryType getCountryType() {
		return countryType;
	}

	public CTHMTType getHMTType() {
		return HMTType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvider() {
		return provider;
	}

	public long getTimeFromUpdate() {
		return timeFromUpdate;
	}

	public long getTimestampFromUpdate() {
		return timestampFromUpdate;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setCoordinateType(CTCoordinateType coordinateType) {
		this.coordinateType = coordinateType;
	}

	public void setCountryType(CTCountryType country_type) {
		this.countryType = country_type;
	}

	public void setHMTType(CTHMTType HMTType) {
		this.HMTType = HMTType;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setTimeFromUpdate(long timeFromUpdate) {
		this.timeFromUpdate = timeFromUpdate;
	}
	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public boolean isFromCache() {
		return fromCache;
	}
	public void setTimestampFromUpdate(long timestampFromUpdate) {
		this.timestampFromUpdate = timestampFromUpdate;
	}
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	
	/**
	 * Coordinates are written as JSON numbers, and org.json rejects NaN or infinite doubles with
	 * JSONException; the catch then returns the object filled only up to the failing key. Example:
	 * Domestic with HMTType MACAU gives isHMT true and HMTType "Macau", Domestic with NONE gives
	 * isChinaMainLand true, OVERSEA gives isOverSea true, and an UNKNOWN country adds no flag. Any
	 * coordinate type other than WGS84 or GCJ02 is reported as "Unknown".
	 */
	public JSONObject toJSONObjectForHybrid()
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10741, new Class[0]);
		if (result.isSupported) {
			return (JSONObject) result.result;
		}
		JSONObject info = new JSONObject();
		try {
			info.put("accuracy", accuracy);
			info.put("lat", latitude);
			info.put("lng", longitude);
			String geoType = "Unknown";
			if (this.coordinateType == CTCoordinateType.WGS84) {
				geoType = "WGS84";
			}
			else if (this.coordinateType == CTCoordinateType.GCJ02) {
				geoType = "GCJ02";
			}
			if (CTCountryType.OVERSEA == countryType) {
				info.put("isOverSea", true);
			} else if (CTCountryType.Domestic == countryType) {
				if (HMTType != CTHMTType.NONE) {
					info.put("isHMT", true);
					info.put("HMTType", HMTType.getName());
				} else {
					info.put("isChinaMainLand", true);	
				}
			}
			info.put("geoType", geoType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
