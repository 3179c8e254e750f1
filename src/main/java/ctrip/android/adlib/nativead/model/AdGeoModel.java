/*
 * Holds one location as public fields: latitude and longitude with a coordinate type, a type that
 * starts at 1, country, region and city names, and four numeric ids that start at -1.
 */
package ctrip.android.adlib.nativead.model;

/**
 * 地址信息模型
 *
 */
public class AdGeoModel {
    public int type = 1;
    public int coordinateType; //坐标类型
    public double latitude;
    public double longitude;
    public int countryId = -1;
    public int regionId = -1;
    public int cityId = -1;
    public int destId = -1;
    public String country;
    public String region;
    public String city;

    public AdGeoModel() {

    }

    /**
     * Sets coordinates, both types and the three names only, so all four ids keep their -1 start
     * values.
     */
    public AdGeoModel(double latitude, double longitude, int type, int coordinateType, String country,
                      String region, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.coordinateType = coordinateType;
        this.country = country;
        this.region = region;
        this.city = city;
    }
}
