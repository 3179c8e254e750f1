/*
 * Brings a coordinate into the BD09 system. needConvert decides whether conversion is needed, and
 * formatToBD09 either converts the pair through QunarMapUtils or wraps it unchanged in a
 * QLocation.
 */
package com.lantalio.react.atom.view.mapView.utils;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarMapType;
import qunar.sdk.mapapi.utils.QunarMapUtils;

/**
 * 类描述：
 * 地图定位与坐标转换
 */
public class LocationUtils {

    public static final String COORDINATETYPE_BD = "BD09";//百度坐标系
    public static final String COORDINATETYPE_WD = "WGS84";//国际坐标系
    public static final String COORDINATETYPE_CH = "GCJ02";//国内坐标系

    public static boolean needConvert(boolean isAboard, String coordinateType){
        // Conversion happens only for points in China whose type is not BD09; for example, GCJ02
        // in China is converted, but WGS84 abroad is not.
        return !isAboard && !COORDINATETYPE_BD.equals(coordinateType);
    }
    private static String combineLngAndLat(double lng, double lagt){
        // Longitude comes first, joined to latitude by a comma, for example "116.4,39.9".
        return lng + "," + lagt;
    }
    public static QLocation convertToBD09(double lng, double lagt) {
        return QunarMapUtils.formatGpoint(combineLngAndLat(lng, lagt), QunarMapType.BAIDU,false);
    }
    public static QLocation formatToBD09(double lng, double lagt, boolean isAboard, String coordinateType){
        return needConvert(isAboard, coordinateType) ? convertToBD09(lng, lagt) : new QLocation(lng, lagt);
    }
}
