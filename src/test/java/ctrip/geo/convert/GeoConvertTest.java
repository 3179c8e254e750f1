/*
 * Exercises GeoConvert's conversions between WGS84, GCJ02 and BD09, its map-based entry point, its
 * rejection of bad input, and its handling of points outside the mainland and in Taiwan. Each call
 * returns a ConvertResult whose result code tells success, error or warning, and whose geoPoint
 * holds the coordinates with the datum they are now in. Round trips are checked against small
 * tolerances, not exact values, so the reverse formulas need not be exact inverses.
 */
package ctrip.geo.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map part's coordinate conversion rules (GeoConvert, used by CtripMapLatLng and the map views). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoConvertTest {

    /**
     * A WGS84 point inside the mainland area, where converting actually shifts the point.
     */
    private static final double LAT = 39.90923, LON = 116.397428; // Beijing, WGS84

    @Test
    public void convertsBetweenDatumsOnTheMainland() {
        ConvertResult gcj = GeoConvert.convertByGeoPoint(LAT, LON, GeoType.WGS84, GeoType.GCJ02);
        assertEquals(ConvertResult.Result.SUCCESS, gcj.result);
        assertEquals(GeoType.GCJ02, gcj.geoPoint.geoType);
        // the GCJ02 shift in Beijing is some 100-300 m north-east
        double dLat = gcj.geoPoint.latitude - LAT, dLon = gcj.geoPoint.longitude - LON;
        assertTrue("dLat " + dLat, dLat > 0.0005 && dLat < 0.003);
        assertTrue("dLon " + dLon, dLon > 0.004 && dLon < 0.008);

        // Converting back to WGS84 may miss by 2e-5 degrees, about 2 m of latitude.
        ConvertResult back = GeoConvert.convertByGeoPoint(gcj.geoPoint.latitude, gcj.geoPoint.longitude,
                GeoType.GCJ02, GeoType.WGS84);
        assertEquals(GeoType.WGS84, back.geoPoint.geoType);
        assertEquals(LAT, back.geoPoint.latitude, 2e-5);
        assertEquals(LON, back.geoPoint.longitude, 2e-5);

        ConvertResult bd = GeoConvert.convertByGeoPoint(gcj.geoPoint.latitude, gcj.geoPoint.longitude,
                GeoType.GCJ02, GeoType.BD09);
        assertEquals(GeoType.BD09, bd.geoPoint.geoType);
        // Here BD09 sits about 0.006 degrees north and 0.0065 east of GCJ02, and each offset is
        // checked to within 0.0015.
        assertEquals(gcj.geoPoint.latitude + 0.006, bd.geoPoint.latitude, 0.0015);
        assertEquals(gcj.geoPoint.longitude + 0.0065, bd.geoPoint.longitude, 0.0015);
        ConvertResult bdBack = GeoConvert.convertByGeoPoint(bd.geoPoint.latitude, bd.geoPoint.longitude,
                GeoType.BD09, GeoType.GCJ02);
        assertEquals(gcj.geoPoint.latitude, bdBack.geoPoint.latitude, 2e-5);
        assertEquals(gcj.geoPoint.longitude, bdBack.geoPoint.longitude, 2e-5);
        // Going from BD09 straight to WGS84 chains both steps, so the tolerance is the looser
        // 5e-5.
        ConvertResult bdWgs = GeoConvert.convertByGeoPoint(bd.geoPoint.latitude, bd.geoPoint.longitude,
                GeoType.BD09, GeoType.WGS84);
        assertEquals(LAT, bdWgs.geoPoint.latitude, 5e-5);
        assertEquals(LON, bdWgs.geoPoint.longitude, 5e-5);

        // a map source decides the datum: Baidu points are BD09, Google on the mainland GCJ02
        ConvertResult fromBaidu = GeoConvert.convertByMap(bd.geoPoint.latitude, bd.geoPoint.longitude,
                MapType.Baidu, GeoType.GCJ02);
        // Matching the explicit BD09-to-GCJ02 result to 1e-12 means the Baidu map type runs the
        // same computation; the Google case next must return the input latitude exactly.
        assertEquals(bdBack.geoPoint.latitude, fromBaidu.geoPoint.latitude, 1e-12);
        ConvertResult fromGoogle = GeoConvert.convertByMap(LAT, LON, MapType.Google, GeoType.GCJ02);
        assertEquals(LAT, fromGoogle.geoPoint.latitude, 0);
        assertEquals(GeoType.GCJ02, fromGoogle.geoPoint.geoType);
    }

    @Test
    public void badInputOverseaAndTaiwanRules() {
        // Each point gives ERROR_INVALIDATE_GEOPOINT with no geoPoint: 0,0 is refused along with
        // NaN, a latitude past 90 and a longitude past -180.
        for (double[] p : new double[][]{{0, 0}, {Double.NaN, 116}, {91, 116}, {39, -181}}) {
            ConvertResult r = GeoConvert.convertByGeoPoint(p[0], p[1], GeoType.WGS84, GeoType.GCJ02);
            assertEquals(ConvertResult.Result.ERROR_INVALIDATE_GEOPOINT, r.result);
            assertNull(r.geoPoint);
        }
        // An UNKNOWN source datum, a null target datum and a null map type each give
        // ERROR_INVALIDATE_INPUT_TYPE.
        assertEquals(ConvertResult.Result.ERROR_INVALIDATE_INPUT_TYPE,
                GeoConvert.convertByGeoPoint(LAT, LON, GeoType.UNKNOWN, GeoType.GCJ02).result);
        assertEquals(ConvertResult.Result.ERROR_INVALIDATE_INPUT_TYPE,
                GeoConvert.convertByGeoPoint(LAT, LON, GeoType.WGS84, null).result);
        assertEquals(ConvertResult.Result.ERROR_INVALIDATE_INPUT_TYPE,
                GeoConvert.convertByMap(LAT, LON, null, GeoType.GCJ02).result);

        // Paris, and Hanoi inside a mainland rectangle but excluded: returned unchanged as WGS84
        for (double[] p : new double[][]{{48.8566, 2.3522}, {21.0278, 105.8342}}) {
            assertEquals(AreaType.OVERSEA, GeoUtil.getAreaType(p[0], p[1]));
            // The BD09 input is left as it is: the result is WARNING_INCORRECT_TARGET_GEOTYPE,
            // with the same latitude now labelled WGS84, while the map entry asking for WGS84
            // reports SUCCESS.
            ConvertResult r = GeoConvert.convertByGeoPoint(p[0], p[1], GeoType.BD09, GeoType.GCJ02);
            assertEquals(ConvertResult.Result.WARNING_INCORRECT_TARGET_GEOTYPE, r.result);
            assertEquals(GeoType.WGS84, r.geoPoint.geoType);
            assertEquals(p[0], r.geoPoint.latitude, 0);
            assertEquals(ConvertResult.Result.SUCCESS,
                    GeoConvert.convertByMap(p[0], p[1], MapType.Baidu, GeoType.WGS84).result);
        }

        // Taipei: Amap gives WGS84 there, so asking for WGS84 changes nothing; Baidu still means BD09
        assertEquals(AreaType.TAIWAN, GeoUtil.getAreaType(25.033, 121.5654));
        assertEquals(AreaType.MAINLAND, GeoUtil.getAreaType(LAT, LON));
        // Amap with WGS84 asked for returns the exact input latitude, while the same point as
        // MapType.Baidu moves by more than 0.003 degrees, so the BD09 offset is still removed in
        // Taiwan.
        ConvertResult amap = GeoConvert.convertByMap(25.033, 121.5654, MapType.Amap, GeoType.WGS84);
        assertEquals(25.033, amap.geoPoint.latitude, 0);
        ConvertResult baidu = GeoConvert.convertByMap(25.033, 121.5654, MapType.Baidu, GeoType.WGS84);
        assertTrue(Math.abs(baidu.geoPoint.latitude - 25.033) > 0.003);
    }
}
