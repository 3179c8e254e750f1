package ctrip.geo.convert;

/** The map vendor a coordinate came from; GeoConvert derives the datum from it and the area. */
public enum MapType {
    Baidu,
    Amap,
    Google,
    Other
}
