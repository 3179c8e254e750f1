/*
 * Holds a reverse-geocoded address: the coordinate, country, province, city, district, ISO code,
 * formatted and detailed address lines, nearby POIs and place ids. It is built either from an
 * Android Address, whose fields formatAddress and formatCountry then normalize, or from a JSON
 * object by createV2, which stores the strings as given. Both routes go through setPosition, which
 * derives the coordinate and its types from latitude and longitude alone. toJSONObjectForHybrid
 * and CTNearbyPOI.toJSONObject turn the result back into JSON with numbers written as strings, and
 * clone_2 copies it with its own coordinate.
 */
package ctrip.android.location;

import android.location.Address;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址反解结果
 */
public class CTGeoAddress implements Cloneable{
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 用户输入的地址坐标
	 */
	public CTCoordinate2D coordinate;	
	
	/**
	 * 用户输入的坐标类型
	 */
	public String coordinateType;
	
	/**
	 * 地址反解所在国家
	 */
	public String country;
	
	/**
	 * 地址反解省份
	 */	
	public String province;
	
	/**
	 * 地址反解城市
	 */		
	public String city;
	
	/**
	 * 地址反解区县
	 */	
	public String district;
	
	/**
	 * 地址反解结果短格式
	 */
	@Deprecated
	public String countryShortName;

	/**
	 * ISO格式的代号
	 */
	public String isoCountryCode;
	
	/**
	 * 地址反解结果
	 */
	public String formattedAddress;	
	
	/**
	 * 地址反解结果
	 */
	public String detailAddress;	
	
	/**
	 * 反解结果来源
	 */
	public String source = "sdk";
	
	/**
	 * poi周边信息
	 */
	public ArrayList<CTNearbyPOI> pois;
	
	/**
	 * placeIds信息
	 */
	protected ArrayList<String> placeIds;
	
	/**
	 * Every string starts as "" and both lists start empty, so code that reads them without a null
	 * check works on an address that was never filled.
	 */
	public CTGeoAddress ()
	{
		coordinate = new CTCoordinate2D();
		coordinateType = "";
		country = "";
		province = "";
		city = "";
		district = "";
		countryShortName = "";
		isoCountryCode = "";
		formattedAddress = "";
		detailAddress = "";
		pois = new ArrayList<CTNearbyPOI>();
		placeIds = new ArrayList<String>();
	}

	/**
	 * Address getters may return null; formatAddress turns a null province, city, district or
	 * formattedAddress into "", but country and isoCountryCode can stay null. A null address
	 * leaves the empty defaults.
	 */
	public CTGeoAddress(Address address)
	{
		this();
		if (address == null) return;
				
		// Coordinate type, country type and HMT type come from the position, as in createV2.
		setPosition(address.getLongitude(), address.getLatitude());
		country = address.getCountryName();
		province = address.getAdminArea();
		city = address.getLocality();
		district = address.getSubLocality();
		countryShortName = address.getCountryCode();
		isoCountryCode = address.getCountryCode();
		formattedAddress = address.getFeatureName();	
		formatAddress();
	}

	/**
	 * Sets coordinate and coordinateType from the position, not from any source type: GCJ02
	 * inside the domestic area, WGS84 elsewhere, with the matching country type. If no HMT region
	 * matches, HMTType keeps the value from the CTCoordinate2D constructor.
	 */
	private void setPosition(double longitude, double latitude) {
		// The accuracy here is always -1, so toJSONObjectForHybrid reports -1 for every address
		// built through this method.
		CTCoordinate2D coor = new CTCoordinate2D(longitude, latitude, -1);
		coor.setCoordinateType(CTLocationUtil.isDemosticLocation(coor) ? CTCoordinateType.GCJ02 : CTCoordinateType.WGS84);
		coor.setCountryType(CTLocationUtil.isDemosticLocation(coor) ? CTCountryType.Domestic : CTCountryType.OVERSEA);
		if (CTLocationUtil.isHongkongLocation(coor)) {
			coor.setHMTType(CTHMTType.HONGKONG);
		} else if (CTLocationUtil.isMacauLocation(coor)) {
			coor.setHMTType(CTHMTType.MACAU);
		} else if (CTLocationUtil.isTaiwanLocation(coor)) {
			coor.setHMTType(CTHMTType.TAIWAN);
		}
		coordinate = coor;
		coordinateType = CTLocationUtil.isDemosticLocation(coor) ? "GCJ02" : "WGS84";
	}

	/**
	 * parse address
	 * */
	public static CTGeoAddress createV2(JSONObject jsonObject) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 10779, new Class[]{JSONObject.class});
		if (result.isSupported) {
			return (CTGeoAddress) result.result;
		}
		try {
			CTGeoAddress add = new CTGeoAddress();
			add.countryShortName = jsonObject.optString("countryShortName");
			add.isoCountryCode = jsonObject.optString("countryShortName");
			add.country = jsonObject.optString("country");
			add.province = jsonObject.optString("province");
			add.city = jsonObject.optString("city");
			add.district = jsonObject.optString("district");
			add.formattedAddress = jsonObject.optString("formattedAddress");
			add.detailAddress = jsonObject.optString("detailAddress");
            
			double latitude = jsonObject.optDouble("latitude");
			double longitude = jsonObject.optDouble("longitude");
			add.setPosition(longitude, latitude);
			
			// POI entries that are not JSON objects are skipped, and each POI takes its fields as
			// optString and optDouble return them, so a missing coordinate becomes NaN.
			JSONArray poiArray = jsonObject.optJSONArray("poiList");
			if (poiArray != null && poiArray.length() > 0)
			{
				if (add.pois == null) add.pois = new ArrayList<CTGeoAddress.CTNearbyPOI>();
				for (int i = 0; i < poiArray.length(); i++)
				{
					JSONObject poiJson = poiArray.optJSONObject(i);
					if (poiJson != null)
					{
						String name = poiJson.optString("name");
						String address = poiJson.optString("address");
						double lat = poiJson.optDouble("latitude");
						double lon = poiJson.optDouble("longitude");
						String direction = poiJson.optString("direction");
						
						CTNearbyPOI poi = new CTNearbyPOI(name, address, lat, lon, direction);
						add.pois.add(poi);
					}
				}
			}
			// Empty place ids are dropped; for example, ["a", "", "b"] stores two ids.
			JSONArray placeIdsArray = jsonObject.optJSONArray("placeIds");
			if (placeIdsArray != null && placeIdsArray.length() > 0) {
				if (add.placeIds == null) {
					add.placeIds = new ArrayList<String>();
				}
				for (int i = 0; i < placeIdsArray.length(); i ++) {
					String placeId = placeIdsArray.optString(i);
					if (!TextUtils.isEmpty(placeId)) {
						add.placeIds.add(placeId);
					}
				}
			}
			return add;
		} catch (Exception e) {
			LocationLogUtil.e(e.toString());
			return null;
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10780, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}
		return clone_2();
	}

	/**
	 * On the normal path, Object.clone copies fields shallowly, so the pois and placeIds lists are
	 * shared with the original; only coordinate is replaced, by its own copy from
	 * CTCoordinate2D.clone_2. If cloning throws, the fallback copies the listed strings and adds
	 * the elements to the fresh lists made by the constructor.
	 */
	public CTGeoAddress clone_2() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10773, new Class[0]);
		if (result.isSupported) {
			return (CTGeoAddress) result.result;
		}
		CTGeoAddress obj = null;
		try {
			obj = (CTGeoAddress) super.clone();
		} catch (CloneNotSupportedException e) {
			obj = new CTGeoAddress();
			obj.countryShortName = this.countryShortName;
			obj.isoCountryCode = this.isoCountryCode;
			obj.formattedAddress = this.formattedAddress;
			obj.detailAddress = this.detailAddress;
			obj.district = this.district;
			obj.province = this.province;
			obj.country = this.country;
			obj.city = this.city;
			obj.source = this.source;
			if (this.pois != null) {
				for (CTNearbyPOI poi : this.pois) {
					obj.pois.add(poi);
				}
			}
			if (this.placeIds != null) {
				for (String id : this.placeIds) {
					obj.placeIds.add(id);
				}
			}
		}
		if (obj != null && this.coordinate != null)
			obj.coordinate = this.coordinate.clone_2();
		return obj;
	}

	/**
	 * Called from the Address constructor. A missing city is filled from the province, and a
	 * missing province from the city, before both pass through CTLocationUtil.trimCityName;
	 * district is made non-null before it is trimmed, the other two after. formatCountry runs
	 * after trimming, so any HMT shift moves the trimmed values.
	 */
	void formatAddress () {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10774, new Class[0]).isSupported) {
			return;
		}
		if (!TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
			city = province;
		}
		if (TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
			province = city;
		}
		province = CTLocationUtil.trimCityName(province);
		city = CTLocationUtil.trimCityName(city);
		province = (TextUtils.isEmpty(province)) ? "" : province; 
		city = (TextUtils.isEmpty(city)) ? "" : city;
		district = (TextUtils.isEmpty(district)) ? "" : district;
		district = CTLocationUtil.trimCityName(district);
		formatCountry();
		
		formattedAddress = (TextUtils.isEmpty(formattedAddress)) ? "" : formattedAddress;
		// trim zip code of address
		int indexPos = formattedAddress.indexOf("邮政编码");
		if (indexPos > 0)
		{
			formattedAddress = formattedAddress.substring(0, indexPos);
		}
	}
	
	/**
	 * Codes are compared ignoring case. For HK, MO or TW, each level moves down one step: country
	 * becomes province, province becomes city, city becomes district, and the old district is
	 * dropped. The country then becomes China, with code CN. US and GB only get a fixed Chinese
	 * country name; other codes, and an empty code, leave everything unchanged.
	 */
	private void formatCountry()
	{
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10775, new Class[0]).isSupported) {
			return;
		}
		if (!TextUtils.isEmpty(isoCountryCode))
		{
			//港澳台转大陆
			if (isoCountryCode.equalsIgnoreCase("HK") || isoCountryCode.equalsIgnoreCase("MO") || isoCountryCode.equalsIgnoreCase("TW"))
			{
				district = city;
				city = province;
				province = country;
				
				country = "中国";
				countryShortName = "CN";
				isoCountryCode = "CN";
			}
			else if (isoCountryCode.equalsIgnoreCase("US"))
			{
				country = "美国";
			}
			else if (isoCountryCode.equalsIgnoreCase("GB"))
			{
				country = "英国";
			}
		}
	}
	
	public String getCoordinateType() {
		return coordinateType;
	}
	
	/**
	 * Both getters return the -180 sentinel when there is no coordinate.
	 */
	public double getLatitude()
	{
		return coordinate != null ? coordinate.getLatitude() : CTCoordinate2D.kInvalidLatitude;
	}
	
	public double getLongitude()
	{
		return coordinate != null ? coordinate.getLongitude() : CTCoordinate2D.kInvalidLatitude;
	}
	

	public String getStringForLog()
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10777, new Class[0]);
		if (result.isSupported) {
			return (String) result.result;
		}
		return "DetailAddress:" + this.detailAddress + "\nFormattedAddress:" + this.formattedAddress + 
				"\nProvince:" + this.province + ", City:" + this.city + ", District:" + this.district + 
				"\nCountry:" + this.country + ", ISOCountryCode:" + this.isoCountryCode;
	}
	
	@Override
	public String toString() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10776, new Class[0]);
		if (result.isSupported) {
			return (String) result.result;
		}
		return "Coordinate:" + this.coordinate  + 
				"\nCountry:" + this.country + ", ISOCountryCode:" + this.isoCountryCode + ", Province:" + this.province + 
				"\nCity:" + this.city + ", District:" + this.district + 
				"\nFormattedAddress:" + this.formattedAddress + "\nDetailAddress:" + this.detailAddress + ", Source:" + this.source;
	}
	
	/**
	 * Coordinates and accuracy are written as strings and are left out entirely when coordinate is
	 * null. isoCountryCode is written under both countryShortName and isoCountryCode, and city
	 * under both ctyName and city. org.json drops a key whose value is null, so a null country
	 * from an Address leaves no country entry. POIs are written only when the list is non-empty,
	 * and any exception returns null instead of a partial object.
	 */
	public JSONObject toJSONObjectForHybrid() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10778, new Class[0]);
		if (result.isSupported) {
			return (JSONObject) result.result;
		}
		try {
			JSONObject info = new JSONObject();
			if (this.coordinate != null) {
				info.put("lat",  String.valueOf(coordinate.getLatitude()));
				info.put("lng",  String.valueOf(coordinate.getLongitude()));
				info.put("accuracy",  String.valueOf(coordinate.getAccuracy()));
			}
			info.put("country",  country);
			info.put("countryShortName", isoCountryCode);
			info.put("isoCountryCode", isoCountryCode);
			info.put("province", province);
			info.put("ctyName", city);
			info.put("city",  city);
			info.put("district", district);
			info.put("addrs", formattedAddress );
			info.put("detailAddress", detailAddress);
			info.put("coordinateType", coordinateType);
			if (this.pois != null && this.pois.size() > 0) {
				JSONArray poiArray = new JSONArray();
				for (CTNearbyPOI poi : this.pois) {
					poiArray.put(poi.toJSONObject());
				}
				info.put("pois", poiArray);
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A nearby point of interest; both converters write the same five keys, with null strings as
	 * "" and the coordinates as decimal strings.
	 */
	public static class CTNearbyPOI implements Cloneable {
		public static ChangeQuickRedirect changeQuickRedirect;
		public String name;
		public String address;
		public double latitude;
		public double longitude;
		public String direction;
		
		public CTNearbyPOI (String name, String address, double latitude, double longitude, String direction)
		{
			this.name = name;
			this.address = address;
			this.latitude = latitude;
			this.longitude = longitude;
			this.direction = direction;
		}
		
		@SuppressWarnings("unchecked")
		public HashMap<String, String> toDictionary()
		{
			PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10781, new Class[0]);
			if (result.isSupported) {
				return (HashMap<String,String>) result.result;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", name == null ? "" : name);
			map.put("address", address == null ? "" : address);
			map.put("latitude", String.valueOf(latitude));
			map.put("longitude", String.valueOf(longitude));
			map.put("direction", direction == null ? "" : direction);
			
			return map;
		}
		
		/**
		 * A JSONException is logged, and the object built so far is returned.
		 */
		public JSONObject toJSONObject()
		{
			PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10782, new Class[0]);
			if (result.isSupported) {
				return (JSONObject) result.result;
			}
			JSONObject json = new JSONObject();
			try {
				json.put("name", name == null ? "" : name);
				json.put("address", address == null ? "" : address);
				json.put("latitude", String.valueOf(latitude));
				json.put("longitude", String.valueOf(longitude));
				json.put("direction", direction == null ? "" : direction);
			} catch (JSONException e) {
				LocationLogUtil.e(e.toString());
			}
			
			return json;
		}
	}
}
