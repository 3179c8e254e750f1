/*
 * Converts a map coordinate into the coordinate system a chosen navigation map type expects. The
 * choice depends on the point's current system and on whether it lies in the domestic, mainland or
 * Taiwan regions reported by CTLocationUtil. The entry method dispatches on MapType to one of
 * three private adapters, each returning a GeoPoint, and wraps the result back into a
 * CtripMapLatLng. Region tests run on a CTCoordinate2D built by
 * createCTCoordinate2DFromCtripMapLatLng, which first turns BD09 input into WGS84. When no adapter
 * applies or an adapter returns null, the caller gets an unchanged copy of the input.
 */
package ctrip.android.map.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.model.MapType;
import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;

public class CTNavigationAdapterMapUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    CTNavigationAdapterMapUtil() {
    }

    /**
     * Returns null only for null input; otherwise it returns a new object, never the argument
     * itself.
     */
    static CtripMapLatLng convertLatLngAdapterMapType(CtripMapLatLng ctripMapLatLng, MapType mapType) {
        GeoPoint geoPoint;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ctripMapLatLng, mapType}, null, changeQuickRedirect, true, 12465, new Class[]{CtripMapLatLng.class, MapType.class});
        if (proxy.isSupported) {
            return (CtripMapLatLng) proxy.result;
        }
        if (ctripMapLatLng == null) {
            return null;
        }
        GeoPoint resultPoint;
        // At most one adapter result is used: BAIDU fills geoPoint, GAODE and TENCENT set it
        // instead, and GOOGLE bypasses it. Any other MapType, or a null one, leaves resultPoint
        // null.
        if (mapType == MapType.BAIDU) {
            geoPoint = adapterBaiduMapByGeoType(ctripMapLatLng);
        } else {
            geoPoint = null;
        }
        if (mapType == MapType.GAODE || mapType == MapType.TENCENT) {
            geoPoint = adapterGDAndTXMapByGeoType(ctripMapLatLng);
        }
        if (mapType == MapType.GOOGLE) {
            resultPoint = adapterGoogleMapByGeoType(ctripMapLatLng);
        } else {
            resultPoint = geoPoint;
        }
        // A null result, from an unhandled MapType or from an adapter given an unknown coordinate
        // type, falls back to a copy with the same type, latitude and longitude.
        return resultPoint == null ? new CtripMapLatLng(ctripMapLatLng.getCoordinateType(), ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude()) : GeoPointToCtripMapLatLng(resultPoint);
    }

    /**
     * Keeps the GeoPoint's own geoType, so the returned object carries the label of the system the
     * adapter chose.
     */
    private static CtripMapLatLng GeoPointToCtripMapLatLng(GeoPoint geoPoint) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{geoPoint}, null, changeQuickRedirect, true, 12469, new Class[]{GeoPoint.class});
        if (proxy.isSupported) {
            return (CtripMapLatLng) proxy.result;
        } else if (geoPoint == null) {
            return null;
        } else {
            return new CtripMapLatLng(geoPoint.geoType, geoPoint.latitude, geoPoint.longitude);
        }
    }

    private static GeoPoint adapterBaiduMapByGeoType(CtripMapLatLng ctripMapLatLng) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ctripMapLatLng}, null, changeQuickRedirect, true, 12466, new Class[]{CtripMapLatLng.class});
        if (proxy.isSupported) {
            return (GeoPoint) proxy.result;
        } else if (ctripMapLatLng == null) {
            return null;
        } else {
            // The region test runs once up front and serves both the GCJ02 and WGS84 branches.
            boolean isDemosticLocation = CTLocationUtil.isDemosticLocation(createCTCoordinate2DFromCtripMapLatLng(ctripMapLatLng));
            GeoType coordinateType = ctripMapLatLng.getCoordinateType();
            GeoType geoType = GeoType.BD09;
            // BD09 input is already the system this map type takes, so it is copied as is.
            if (coordinateType == geoType) {
                return new GeoPoint(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude(), geoType);
            }
            GeoType coordinateType2 = ctripMapLatLng.getCoordinateType();
            GeoType geoType2 = GeoType.GCJ02;
            if (coordinateType2 == geoType2) {
                // Only domestic GCJ02 points are converted to BD09; elsewhere the numbers are kept
                // and labelled WGS84.
                if (isDemosticLocation) {
                    return GeoConvertUtil.gcj02ToBd09_net(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                }
                return new GeoPoint(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude(), GeoType.WGS84);
            } else if (ctripMapLatLng.getCoordinateType() != GeoType.WGS84) {
                return null;
            } else {
                // Same rule as for GCJ02: domestic points go to BD09, and others keep their
                // numbers as WGS84.
                if (isDemosticLocation) {
                    return GeoConvertUtil.wgs84ToBd09_net(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                }
                return new GeoPoint(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude(), GeoType.WGS84);
            }
        }
    }

    private static GeoPoint adapterGDAndTXMapByGeoType(CtripMapLatLng ctripMapLatLng) {
        boolean convertToGcj02;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ctripMapLatLng}, null, changeQuickRedirect, true, 12467, new Class[]{CtripMapLatLng.class});
        if (proxy.isSupported) {
            return (GeoPoint) proxy.result;
        } else if (ctripMapLatLng == null) {
            return null;
        } else {
            GeoType coordinateType = ctripMapLatLng.getCoordinateType();
            CTCoordinate2D coordinate = createCTCoordinate2DFromCtripMapLatLng(ctripMapLatLng);
            boolean isTaiwanLocation = CTLocationUtil.isTaiwanLocation(coordinate);
            boolean isDemosticLocation = CTLocationUtil.isDemosticLocation(coordinate);
            // Taiwan takes precedence: a Taiwan point is never converted to GCJ02 even if it also
            // tests as domestic. This flag is read only in the WGS84 branch.
            if (isTaiwanLocation || !isDemosticLocation) {
                convertToGcj02 = false;
            } else {
                convertToGcj02 = true;
            }
            // BD09 goes to WGS84 in Taiwan and to GCJ02 in other domestic areas; elsewhere it
            // keeps its numbers labelled WGS84.
            if (coordinateType == GeoType.BD09) {
                if (isTaiwanLocation) {
                    return GeoConvertUtil.bd09ToWgs84_net(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                } else if (!isTaiwanLocation && isDemosticLocation) {
                    return GeoConvertUtil.bd09ToGcj02_net(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                } else {
                    return new GeoPoint(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude(), GeoType.WGS84);
                }
            } else if (coordinateType == GeoType.GCJ02) {
                // GCJ02 is converted only in Taiwan; everywhere else it is copied unchanged as
                // GCJ02.
                if (isTaiwanLocation) {
                    return GeoConvertUtil.gcj02ToWgs84_net(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                }
                return new GeoPoint(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude(), GeoType.GCJ02);
            } else if (coordinateType != GeoType.WGS84) {
                return null;
            } else {
                // Example: a WGS84 point that is domestic and not in Taiwan becomes GCJ02. A WGS84
                // point in Taiwan or outside the domestic area is copied unchanged.
                if (convertToGcj02) {
                    return GeoConvertUtil.wgs84ToGcj02_net(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                }
                return new GeoPoint(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude(), GeoType.WGS84);
            }
        }
    }

    private static GeoPoint adapterGoogleMapByGeoType(CtripMapLatLng ctripMapLatLng) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ctripMapLatLng}, null, changeQuickRedirect, true, 12468, new Class[]{CtripMapLatLng.class});
        if (proxy.isSupported) {
            return (GeoPoint) proxy.result;
        } else if (ctripMapLatLng == null) {
            return null;
        } else {
            GeoType coordinateType = ctripMapLatLng.getCoordinateType();
            CTCoordinate2D coordinate = createCTCoordinate2DFromCtripMapLatLng(ctripMapLatLng);
            boolean isDemosticLocation = CTLocationUtil.isDemosticLocation(coordinate);
            boolean isMainlandLocation = CTLocationUtil.isMainlandLocation(coordinate);
            // The mainland test decides first. BD09 on the mainland goes to GCJ02, BD09 that is
            // domestic but not mainland goes to WGS84, and the rest keeps its numbers labelled
            // WGS84.
            if (coordinateType == GeoType.BD09) {
                if (isMainlandLocation) {
                    return GeoConvertUtil.bd09ToGcj02_net(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                } else if (!isMainlandLocation && isDemosticLocation) {
                    return GeoConvertUtil.bd09ToWgs84_net(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                } else {
                    return new GeoPoint(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude(), GeoType.WGS84);
                }
            } else if (coordinateType == GeoType.GCJ02) {
                // GCJ02 stays GCJ02 on the mainland, is converted to WGS84 in domestic
                // non-mainland areas, and elsewhere is relabelled WGS84 with the same numbers.
                if (isMainlandLocation) {
                    return new GeoPoint(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude(), GeoType.GCJ02);
                } else if (!isMainlandLocation && isDemosticLocation) {
                    return GeoConvertUtil.gcj02ToWgs84_net(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                } else {
                    return new GeoPoint(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude(), GeoType.WGS84);
                }
            } else if (coordinateType != GeoType.WGS84) {
                return null;
            } else {
                // WGS84 is converted to GCJ02 only on the mainland; in every other case it is
                // copied unchanged.
                if (isMainlandLocation) {
                    return GeoConvertUtil.wgs84ToGcj02_net(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                }
                return new GeoPoint(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude(), GeoType.WGS84);
            }
        }
    }

    /**
     * Builds the input for CTLocationUtil's region checks. The CTCoordinate2D constructor takes
     * longitude before latitude, the reverse order of the GeoConvertUtil calls.
     */
    static CTCoordinate2D createCTCoordinate2DFromCtripMapLatLng(CtripMapLatLng ctripMapLatLng) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ctripMapLatLng}, null, changeQuickRedirect, true, 12470, new Class[]{CtripMapLatLng.class});
        if (proxy.isSupported) {
            return (CTCoordinate2D) proxy.result;
        } else if (ctripMapLatLng == null) {
            return null;
        } else {
            CTCoordinate2D coordinate = new CTCoordinate2D(ctripMapLatLng.getLongitude(), ctripMapLatLng.getLatitude());
            // BD09 numbers are converted to WGS84 first, so the region tests receive a WGS84 point
            // rather than BD09 values. Every adapter call on a BD09 point therefore runs this
            // conversion too.
            if (ctripMapLatLng.getCoordinateType() == GeoType.BD09) {
                GeoPoint wgs84Point = GeoConvertUtil.bd09ToWgs84_net(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                coordinate = new CTCoordinate2D(wgs84Point.longitude, wgs84Point.latitude);
                coordinate.setCoordinateType(CTCoordinateType.WGS84);
            }
            if (ctripMapLatLng.getCoordinateType() == GeoType.WGS84) {
                coordinate.setCoordinateType(CTCoordinateType.WGS84);
            }
            // For any coordinate type other than BD09, WGS84 and GCJ02, no coordinate type is set
            // on the result here.
            if (ctripMapLatLng.getCoordinateType() == GeoType.GCJ02) {
                coordinate.setCoordinateType(CTCoordinateType.GCJ02);
            }
            return coordinate;
        }
    }
}
